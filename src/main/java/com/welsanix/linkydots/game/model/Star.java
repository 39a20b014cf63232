/*
 * Tracks which of six display states a star is in, and keeps three Progress objects for rotation,
 * fading and growth that callers read and advance in place. A new star starts HIDDEN. The grouping
 * helpers pair states: isGray and isGold are true for the visible or fading state of that color,
 * and isVisible and isFading for either color. HIDDEN and GOLD_ROTATING fall into none of these
 * four groups.
 */
package com.welsanix.linkydots.game.model;

import com.welsanix.nebengine.math.Progress;

public class Star
{
	public enum State
	{
		GRAY_VISIBLE,
		GRAY_FADING,
		GOLD_VISIBLE,
		GOLD_FADING,
		HIDDEN,
		GOLD_ROTATING
	}

	private State state = State.HIDDEN;
	private final Progress rotationProgress = new Progress();
	private final Progress fadeProgress = new Progress();
	private final Progress growProgress = new Progress();

	public Progress getFadeProgress()
	{
		return fadeProgress;
	}

	public Progress getRotationProgress()
	{
		return rotationProgress;
	}

	public Progress getGrowProgress()
	{
		return growProgress;
	}

	public void setState(State state)
	{
		this.state = state;
	}

	public boolean isStateGrayVisible()
	{
		return state == State.GRAY_VISIBLE;
	}

	public boolean isStateGrayFading()
	{
		return state == State.GRAY_FADING;
	}

	public boolean isStateGoldVisible()
	{
		return state == State.GOLD_VISIBLE;
	}

	public boolean isStateGoldFading()
	{
		return state == State.GOLD_FADING;
	}

	public boolean isStateHidden()
	{
		return state == State.HIDDEN;
	}

	public boolean isStateGoldRotating()
	{
		return state == State.GOLD_ROTATING;
	}

	public boolean isGray()
	{
		return isStateGrayVisible() || isStateGrayFading();
	}

	public boolean isGold()
	{
		return isStateGoldVisible() || isStateGoldFading();
	}

	public boolean isVisible()
	{
		return isStateGrayVisible() || isStateGoldVisible();
	}

	public boolean isFading()
	{
		return isStateGrayFading() || isStateGoldFading();
	}

}
