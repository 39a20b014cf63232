/*
 * Classifies each circle by comparing its current connection count with its required count, marks
 * it improper, proper or neither, and records on the grid whether the whole puzzle is solved. A
 * sound is queued and the highlight restarted only when a circle newly enters the improper or
 * proper state, so repeated calls with no change play nothing.
 */
package com.welsanix.linkydots.game.analyzer;

import com.welsanix.linkydots.game.model.Game;
import com.welsanix.linkydots.game.model.grid.Circle;
import com.welsanix.linkydots.game.model.grid.Grid;
import com.welsanix.linkydots.game.soundsplayer.SoundsPlayer;

import java.util.ArrayList;

public class CircleStateAnalyzer {
	private final Grid grid;
	private final Game game;
	
	public CircleStateAnalyzer(Game game, Grid grid) {
		this.game = game;
		this.grid = grid;
	}

	public void analyze(SoundsPlayer soundsPlayer) {
		ArrayList<Circle> circles = grid.getCircles();
		boolean solved = true;
			
		for (int i = 0; i < circles.size(); i++) {
			Circle circle = circles.get(i);
			
			boolean justChanged = false;
			
			// Over-connected, e.g. 3 links on a circle requiring 2; justChanged is read before the
			// state is set, so it reflects the previous state.
			if (circle.getAllConnections() > circle.getRequiredConnections()) {
				justChanged = !circle.isStateInproper();
				circle.setStateInproper();
				
				// a mistake rules out the perfect solution
				game.setPerfectSolutionPossible(false);
				
				if (justChanged) {
					soundsPlayer.addWrong(); // add wrong sounds queue
				}
				
				solved = false;
				
			} else if (circle.getAllConnections() == circle.getRequiredConnections()) {
				justChanged = !circle.isStateProper();
				circle.setStateProper();
				
				if (justChanged) {
					soundsPlayer.addProper(); // add proper sounds queue
				}
			} else {
				// Under-connected circles get no sound and no highlight, because justChanged stays
				// false.
				circle.setStateNone();
				solved = false;
			}

			if (justChanged) {
				circle.setHighlighted(true);
				circle.setHighlightProgress(0);
			}			
		}
		
		// True only if every circle had exactly its required count.
		grid.setSolved(solved);
	}
	
}
