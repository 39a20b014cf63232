/*
 * Runs the fixed-step game loop and its level state machine. Each step advances the star, and
 * unless the game is finished or paused, the child controllers and the state transitions: PLAYING
 * becomes FINISHING once the grid is solved, FINISHING becomes FINISHED after about sixty steps,
 * ENDING_LEVEL loads nextLevel after about twenty, and STARTING_LEVEL becomes PLAYING after about
 * twenty. The level pack, progress manager and level must be set before startGame, because
 * loadLevel reads them.
 */
package com.welsanix.linkydots.game.controller;

import com.welsanix.linkydots.game.GameState;
import com.welsanix.linkydots.game.analyzer.SingleLoopAnalyzer;
import com.welsanix.linkydots.game.model.Game;
import com.welsanix.linkydots.game.renderer.GridLayout;
import com.welsanix.linkydots.game.renderer.Renderer;
import com.welsanix.linkydots.game.soundsplayer.SoundsPlayer;
import com.welsanix.linkydots.level.Level;
import com.welsanix.linkydots.level.LevelLoader;
import com.welsanix.linkydots.level.LevelPack;
import com.welsanix.linkydots.progress.ProgressManager;
import com.welsanix.nebengine.controller.FixedDeltaController;

public class GameController extends FixedDeltaController {
	private final GameState gameState;
	
	private final Game game;
	private final SoundsPlayer soundsPlayer;
	private final GridLayout gridLayout;
	private final Renderer renderer;
	
	private final FieldsController fieldsController;
	private final TutorialController tutorialController;
	private final LinkFillController linkFillController;
	private final CircleHighlightController circleHighlightController;
	private final StarController starController;
	private final LevelLoader levelLoader;
	
	/**
	 * Recreated by loadLevel for every new grid, since it holds the grid it walks.
	 */
	private SingleLoopAnalyzer singleLoopAnalyzer;
	
	private ProgressManager progressManager;
	
	private LevelPack levelPack;
	private int level;
	/**
	 * Target of the pending level switch, applied when ENDING_LEVEL completes.
	 */
	private int nextLevel;
	private boolean lastLevel;
	/**
	 * State saved by pauseGame and restored by unpauseGame; null when nothing is pending.
	 */
	private Game.State stateBeforePause;

	public GameController(GameState gameState, Game game, GridLayout gridLayout, Renderer renderer, SoundsPlayer soundsPlayer) {
		this.gameState = gameState;
		this.game = game;
		this.gridLayout = gridLayout;
		this.renderer = renderer;
		this.soundsPlayer = soundsPlayer;
		fieldsController = new FieldsController(game, gridLayout);
		tutorialController = new TutorialController(game);
		linkFillController = new LinkFillController(game);
		circleHighlightController = new CircleHighlightController(game);
		starController = new StarController(game);
		levelLoader = new LevelLoader();
		
		setBugFixed(true);
	}
	
	@Override
	protected void step(float delta) {
		// The star is stepped even when finished or paused, so its fade and rotation keep running.
		starController.step();
		
		if (game.isStateFinished()) {
			return;
		}
		
		if (game.isStatePaused()) {
			return;
		}
		
		fieldsController.step();
		tutorialController.step();
		linkFillController.step();
		circleHighlightController.step();
		
		updateGameState();
	}

	private void updateGameState() {
		if (game.isStatePlaying()) {
			if (game.getGrid().isSolved()) {
				// A solved grid that is not one connected group loses the perfect flag but still
				// finishes.
				if (!singleLoopAnalyzer.hasSingleLoop()) {
					game.setPerfectSolutionPossible(false);
				}
				game.setState(Game.State.FINISHING);
				game.getStateProgress().zero();
				
				soundsPlayer.addLevelup();
			}
		}
		
		if (game.isStateFinishing()) {
			// 1/60 per step, so about sixty steps until full.
			game.getStateProgress().inc(0.016666668f);
			if (game.getStateProgress().isFull()) {
				finishGame();
			}
		}		

		if (game.isStateEndingLevel()) {
			game.getStateProgress().inc(0.05f);
			if (game.getStateProgress().isFull()) {
				// startLevel sets STARTING_LEVEL, so the block below runs in this same call and
				// applies the first 0.05 at once.
				startLevel(nextLevel);
			}
		}		
		
		if (game.isStateStartingLevel()) {
			game.getStateProgress().inc(0.05f);
			if (game.getStateProgress().isFull()) {
				game.setState(Game.State.PLAYING);
				
				// pauseGame records PLAYING as the state for unpauseGame to restore.
				if (tutorialController.isEnabled()) {
					// Game will be displaying frozen tutorial
					pauseGame();
				}
			}
		}
	}
	
	public void startGame() {
		loadLevel();
		game.start();
		starController.startGame();
		gameState.startGame();
	}
	
	public void pauseGame() {
		stateBeforePause = game.getState();
		game.setState(Game.State.PAUSED);
	}
	
	public void unpauseGame() {
		// Calling unpause without a prior pause leaves the state unchanged.
		if (stateBeforePause != null) {
			game.setState(stateBeforePause);
		}
		stateBeforePause = null;
	}
	
	private void finishGame() {
		game.setState(Game.State.FINISHED);
	}

	public FieldsController getFieldsController() {
		return fieldsController;
	}

	public TutorialController getTutorialController() {
		return tutorialController;
	}

	public void setLevelPack(LevelPack levelPack) {
		this.levelPack = levelPack;
	}

	public void setProgressManager(ProgressManager progressManager) {
		this.progressManager = progressManager;
	}
	
	public void setLevel(int i) {
		this.level = i;
	}
	
	public int getLevel() {
		return level;
	}
	
	public boolean isLastLevel() {
		return lastLevel;
	}

	public void startPrevLevel() {
		nextLevel = level - 1;
		game.setState(Game.State.ENDING_LEVEL);
		game.getStateProgress().zero();
	}
	
	public void startNextLevel() {
		nextLevel = level + 1;
		game.setState(Game.State.ENDING_LEVEL);
		game.getStateProgress().zero();
	}

	private void startLevel(int level) {
		this.level = level;
		// startGame loads the grid and resets the game and star before the state is overridden to
		// STARTING_LEVEL.
		startGame();
		game.setState(Game.State.STARTING_LEVEL);
		game.getStateProgress().zero();
	}
	
	private void loadLevel() {
		Level level = levelLoader.load(levelPack, this.level);
		
		// The grid must exist before level data is copied into it, and links are built only after
		// the circles are placed.
		game.createGrid(level.getWidth(), level.getHeight());

		level.dataToGrid(game.getGrid());
		
		game.getGrid().createLinks();
		
		singleLoopAnalyzer = new SingleLoopAnalyzer(game.getGrid());
		
		gridLayout.updateLayout(level.getWidth(), level.getHeight());
		renderer.updateLayout();

		// E.g. a pack of 10 levels gives true for level 10.
		lastLevel = this.level >= levelPack.getLevels();
		game.setLevelAlreadySolved(progressManager.isLevelSolved(levelPack, this.level));
		game.setLevelAlreadySolvedPerfect(progressManager.isLevelSolvedPerfect(levelPack, this.level));
	}
	
}
