/*
 * Holds the tutorial enabled flag and, for levels 1 to 4, fills the tutorial panel with that
 * level's messages and width before showing it. setTutorialPanel must run before startLevel. While
 * the flag is set, GameController pauses play as soon as a level starts, so the panel appears over
 * a frozen game. Level 3 also places a full double link in advance so the player has a link to tap
 * away.
 */
package com.welsanix.linkydots.game.controller;

import com.welsanix.linkydots.game.actor.TutorialPanel;
import com.welsanix.linkydots.game.model.Game;

public class TutorialController {
	private final Game game;
	private boolean enabled;
	private TutorialPanel tutorialPanel;
	
	public TutorialController(Game game) {
		this.game = game;
		enabled = false;		
	}

	public void step() {
		if (!enabled) {
			return;
		}
		
	}

	public void startTutorial() {
		enabled = true;
	}
	
	public void disableTutorial() {
		enabled = false;
	}
	
	public void setTutorialPanel(TutorialPanel tutorialPanel) {
		this.tutorialPanel = tutorialPanel;
	}
	
	/**
	 * For any other number the messages are not cleared, so show displays whatever the panel
	 * already holds.
	 */
	public void startLevel(int levelNumber) {
		// always show tutorial messages
		
		if (levelNumber == 1) {
			tutorialPanel.clearMessages();
			tutorialPanel.addMessage("Draw links between dots."+
			"\n\n"+
			"Numbers on dots show how many links are required.");
			tutorialPanel.addMessage("Drag your finger from one dot to another.");
			tutorialPanel.resize(400);
		}
		
		if (levelNumber == 2) {
			tutorialPanel.clearMessages();
			tutorialPanel.addMessage("Sometimes you need double link." +
			"\n\n" +
			"Drag your finger two times for double link.");
			tutorialPanel.resize(350);
		}

		if (levelNumber == 3) {
			// The circle at column 0, row 2 gets a double right link with both fills full,
			// skipping the fill animation.
			game.getGrid().getCircle(0, 2).getRightLink().setConnections(2);
			game.getGrid().getCircle(0, 2).getRightLink().setFirstFill(1);
			game.getGrid().getCircle(0, 2).getRightLink().setSecondFill(1);
			game.analyze();
			// The analysis may have queued sounds and cleared the perfect flag for the placed
			// link, so both are undone because the player did not make that move.
			game.getSoundsPlayer().clear();
			game.setPerfectSolutionPossible(true);
			tutorialPanel.clearMessages();
			tutorialPanel.addMessage("To remove link, tap it.");
			tutorialPanel.resize(350);
		}
	
		if (levelNumber == 4) {
			tutorialPanel.clearMessages();
			tutorialPanel.addMessage("For perfect solution:\n"+
			"\n"+
			"1. Solve level without making any dot red.\n" +
			"\n"+
			"2. Connect every dot in single group.");
			tutorialPanel.resize(400);
		}
		
		tutorialPanel.show();
	}

	public boolean isEnabled() {
		return enabled;
	}
	
}
