/*
 * Holds the mutable state of one puzzle session: the grid, the play state, touch and
 * tutorial-finger positions, the move count, the star and flags about earlier solutions of the
 * level. createGrid or setGrid must come before start, because start builds a CircleStateAnalyzer
 * over whatever grid is current at that moment. analyze hands the work to that analyzer together
 * with the sound player given to setSoundsPlayer, so start must also come before analyze. The
 * stateProgress and star objects are created once and returned by reference, so callers change
 * them in place.
 */
package com.welsanix.linkydots.game.model;

import com.welsanix.linkydots.game.analyzer.CircleStateAnalyzer;
import com.welsanix.linkydots.game.model.grid.Grid;
import com.welsanix.linkydots.game.soundsplayer.SoundsPlayer;
import com.welsanix.nebengine.math.Progress;

public class Game
{
	public enum State
	{
		PAUSED,
		PLAYING,
		FINISHING,
		FINISHED,
		STARTING_LEVEL,
		ENDING_LEVEL
	}

	private CircleStateAnalyzer circleStateAnalyzer;

	private Grid grid;
	private State state;
	private boolean pointed;
	private float fingerX;
	private float fingerY;
	private int moves;
	/**
	 * One Progress instance for the whole game; each getter call returns this same object, so
	 * progress carries over unless a caller resets it.
	 */
	private final Progress stateProgress = new Progress();
	private boolean tutorialFinger;
	private float tutorialFingerX;
	private float tutorialFingerY;
	private boolean drawingLink;
	private boolean perfectSolutionPossible;
	private final Star star = new Star();
	private boolean levelAlreadySolved;
	private boolean levelAlreadySolvedPerfect;
	private SoundsPlayer soundsPlayer;

	public void createGrid(int gridWidth, int gridHeight)
	{
		grid = new Grid(gridWidth, gridHeight);
	}

	/**
	 * Resets only the per-attempt fields; the tutorial finger, star, stateProgress and the
	 * already-solved flags keep their values across restarts. A new analyzer is built on each
	 * call, so a grid swapped in later with setGrid is not seen until start runs again.
	 */
	public void start()
	{
		state = State.PLAYING;
		moves = 0;
		circleStateAnalyzer = new CircleStateAnalyzer(this, grid);
		pointed = false;
		drawingLink = false;
		perfectSolutionPossible = true;
	}

	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		this.state = state;
	}

	public boolean isStatePaused()
	{
		return state == State.PAUSED;
	}

	public boolean isStatePlaying()
	{
		return state == State.PLAYING;
	}

	public boolean isStateFinishing()
	{
		return state == State.FINISHING;
	}

	public boolean isStateFinished()
	{
		return state == State.FINISHED;
	}

	public boolean isStateStartingLevel()
	{
		return state == State.STARTING_LEVEL;
	}

	public boolean isStateEndingLevel()
	{
		return state == State.ENDING_LEVEL;
	}

	public Grid getGrid()
	{
		return grid;
	}

	public void setGrid(Grid grid)
	{
		this.grid = grid;
	}

	public void incMoves()
	{
		moves++;
	}

	public int getMoves()
	{
		return moves;
	}

	public void setPointed(boolean pointed)
	{
		this.pointed = pointed;
	}

	public boolean isPointed()
	{
		return pointed;
	}

	public void setFingerPosition(float fingerX, float fingerY)
	{
		this.fingerX = fingerX;
		this.fingerY = fingerY;
	}

	public float getFingerX()
	{
		return fingerX;
	}

	public float getFingerY()
	{
		return fingerY;
	}

	/**
	 * Throws NullPointerException if start has not run yet, since circleStateAnalyzer is only
	 * assigned there.
	 */
	public void analyze()
	{
		circleStateAnalyzer.analyze(soundsPlayer);
	}

	public void setTutorialFinger(boolean tutorialFinger)
	{
		this.tutorialFinger = tutorialFinger;
	}

	public boolean isTutorialFinger()
	{
		return tutorialFinger;
	}

	public void setTutorialFingerX(float tutorialFingerX)
	{
		this.tutorialFingerX = tutorialFingerX;
	}

	public float getTutorialFingerX()
	{
		return tutorialFingerX;
	}

	public void setTutorialFingerY(float tutorialFingerY)
	{
		this.tutorialFingerY = tutorialFingerY;
	}

	public float getTutorialFingerY()
	{
		return tutorialFingerY;
	}

	public boolean isDrawingLink()
	{
		return drawingLink;
	}

	public void setDrawingLink(boolean drawingLink)
	{
		this.drawingLink = drawingLink;
	}

	public Progress getStateProgress()
	{
		return stateProgress;
	}

	public void setPerfectSolutionPossible(boolean perfectSolutionPossible)
	{
		this.perfectSolutionPossible = perfectSolutionPossible;
	}

	public boolean isPerfectSolutionPossible()
	{
		return perfectSolutionPossible;
	}

	public Star getStar()
	{
		return star;
	}

	public void setLevelAlreadySolved(boolean levelAlreadySolved)
	{
		this.levelAlreadySolved = levelAlreadySolved;
	}

	public boolean isLevelAlreadySolved()
	{
		return levelAlreadySolved;
	}

	public void setLevelAlreadySolvedPerfect(boolean levelAlreadySolvedPerfect)
	{
		this.levelAlreadySolvedPerfect = levelAlreadySolvedPerfect;
	}

	public boolean isLevelAlreadySolvedPerfect()
	{
		return levelAlreadySolvedPerfect;
	}

	public void setSoundsPlayer(SoundsPlayer soundsPlayer)
	{
		this.soundsPlayer = soundsPlayer;
	}

	public SoundsPlayer getSoundsPlayer()
	{
		return soundsPlayer;
	}

}
