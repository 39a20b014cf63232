/*
 * Models one dot at a fixed column and row, with up to four Links to its nearest neighbours, four
 * per-side connection counters, the number of connections it needs, a proper or improper mark, a
 * highlight animation value and a reached flag. getAllConnections sums the counts held by the
 * attached Links, not the per-side counter fields, which change only through their own setters.
 */
package com.welsanix.linkydots.game.model.grid;

public class Circle
{
	private enum State
	{
		NONE,
		PROPER,
		INPROPER
	}

	private Link topLink;
	/**
	 * These per-side counters are separate from the counts in the Link objects and are not updated
	 * when a Link changes.
	 */
	private int connectionsTop;
	private Link rightLink;
	private int connectionsRight;
	private Link bottomLink;
	private int connectionsBottom;
	private Link leftLink;
	private int connectionsLeft;

	private final int col;
	private final int row;

	/**
	 * Starts as null rather than NONE, so isStateProper and isStateInproper are both false until
	 * one of the setState methods runs.
	 */
	private State state;
	private boolean highlighted;
	private float highlightProgress;
	private int requiredConnections;
	private boolean reached;

	public Circle(int col, int row)
	{
		this.col = col;
		this.row = row;
	}

	public void setRequiredConnections(int requiredConnections)
	{
		this.requiredConnections = requiredConnections;
	}

	public int getRequiredConnections()
	{
		return requiredConnections;
	}

	public int getCol()
	{
		return col;
	}

	public int getRow()
	{
		return row;
	}

	public void setConnectionsTop(int connectionsTop)
	{
		this.connectionsTop = connectionsTop;
	}

	public int getConnectionsTop()
	{
		return connectionsTop;
	}

	public int getConnectionsRight()
	{
		return connectionsRight;
	}

	public void setConnectionsRight(int connectionsRight)
	{
		this.connectionsRight = connectionsRight;
	}

	public void setConnectionsBottom(int connectionsBottom)
	{
		this.connectionsBottom = connectionsBottom;
	}

	public int getConnectionsBottom()
	{
		return connectionsBottom;
	}

	public void setConnectionsLeft(int connectionsLeft)
	{
		this.connectionsLeft = connectionsLeft;
	}

	public int getConnectionsLeft()
	{
		return connectionsLeft;
	}

	public Link getTopLink()
	{
		return topLink;
	}

	public void setTopLink(Link topLink)
	{
		this.topLink = topLink;
	}

	public Link getRightLink()
	{
		return rightLink;
	}

	public void setRightLink(Link rightLink)
	{
		this.rightLink = rightLink;
	}

	public Link getBottomLink()
	{
		return bottomLink;
	}

	public void setBottomLink(Link bottomLink)
	{
		this.bottomLink = bottomLink;
	}

	public Link getLeftLink()
	{
		return leftLink;
	}

	public void setLeftLink(Link leftLink)
	{
		this.leftLink = leftLink;
	}

	/**
	 * Absent sides are skipped. For example, a top link with 2 connections and a left link with 1
	 * gives 3. Each Link is shared by its two circles, so one connection counts toward both ends.
	 */
	public int getAllConnections()
	{
		int connections = 0;
		if (topLink != null)
		{
			connections += topLink.getConnections();
		}
		if (rightLink != null)
		{
			connections += rightLink.getConnections();
		}
		if (bottomLink != null)
		{
			connections += bottomLink.getConnections();
		}
		if (leftLink != null)
		{
			connections += leftLink.getConnections();
		}
		return connections;
	}

	public boolean isStateProper()
	{
		return state == State.PROPER;
	}

	public boolean isStateInproper()
	{
		return state == State.INPROPER;
	}

	public void setStateNone()
	{
		state = State.NONE;
	}

	public void setStateProper()
	{
		state = State.PROPER;
	}

	public void setStateInproper()
	{
		state = State.INPROPER;
	}

	public boolean isHighlighted()
	{
		return highlighted;
	}

	public void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}

	public float getHighlightProgress()
	{
		return highlightProgress;
	}

	public void setHighlightProgress(float highlightProgress)
	{
		this.highlightProgress = highlightProgress;
	}

	public void incHighlightProgress(float inc)
	{
		// Capped at 1 from above only; for example 0.8 plus 0.3 gives 1.0, while a negative
		// increment can take the value below 0.
		highlightProgress = Math.min(highlightProgress + inc, 1.0f);
	}

	public void setReached(boolean reached)
	{
		this.reached = reached;
	}

	public boolean isReached()
	{
		return reached;
	}
}
