/*
 * Models the edge between two circles, with a connection count that steps 0, 1, 2 and back to 0.
 * It keeps a fill animation value and a reversed flag for each of the two connections, recording
 * how each one was drawn.
 */
package com.welsanix.linkydots.game.model.grid;

public class Link
{
	private final Circle firstCircle;
	private final Circle secondCircle;
	private int connections;
	private float firstFill;
	private float secondFill;
	private boolean firstFillReversed;
	private boolean secondFillReversed;

	public Link(Circle firstCircle, Circle secondCircle)
	{
		this.firstCircle = firstCircle;
		this.secondCircle = secondCircle;
		connections = 0;
		firstFill = 0.0f;
		secondFill = 0.0f;
	}

	public Circle getFirstCircle()
	{
		return firstCircle;
	}

	public Circle getSecondCircle()
	{
		return secondCircle;
	}

	public int getConnections()
	{
		return connections;
	}

	public void setConnections(int connections)
	{
		this.connections = connections;
	}

	public float getFirstFill()
	{
		return firstFill;
	}

	public void setFirstFill(float firstFill)
	{
		this.firstFill = firstFill;
	}

	public void incFirstFill(float inc)
	{
		this.firstFill = Math.min(firstFill + inc, 1.0f);
	}

	public float getSecondFill()
	{
		return secondFill;
	}

	public void incSecondFill(float inc)
	{
		this.secondFill = Math.min(secondFill + inc, 1.0f);
	}

	public void setSecondFill(float secondFill)
	{
		this.secondFill = secondFill;
	}

	public boolean isFirstFillReversed()
	{
		return firstFillReversed;
	}

	public boolean isSecondFillReversed()
	{
		return secondFillReversed;
	}

	/**
	 * Trace: 0 to 1 resets firstFill and stores reversed; 1 to 2 does the same for the second
	 * fill; the next call wraps to 0 and leaves both fills and flags untouched.
	 */
	public void switchConnections(boolean reversed)
	{
		connections++;

		if (connections == 1)
		{
			firstFill = 0;
			firstFillReversed = reversed;
		}

		if (connections == 2)
		{
			secondFill = 0;
			secondFillReversed = reversed;
		}

		if (connections > 2)
		{
			connections = 0;
		}
	}

	public void switchConnections()
	{
		switchConnections(false);
	}

	/**
	 * Stops at 0. The fill values and reversed flags are not reset.
	 */
	public void decreaseConnections()
	{
		connections--;
		connections = Math.max(0, connections);
	}

	public boolean links(Circle firstCircle, Circle secondCircle)
	{
		return this.firstCircle == firstCircle && this.secondCircle == secondCircle || this.secondCircle == firstCircle && this.firstCircle == secondCircle;
	}

	/**
	 * Assumes the first circle has the smaller or equal column and row, as createLinks builds
	 * them. The box is inclusive; for example, the link (1,0)-(1,3) goesAt (1,2) is true.
	 */
	public boolean goesAt(int col, int row)
	{
		int col1 = firstCircle.getCol();
		int col2 = secondCircle.getCol();
		int row1 = firstCircle.getRow();
		int row2 = secondCircle.getRow();

		return col >= col1 && col <= col2 && row >= row1 && row <= row2;
	}

	/**
	 * Uses strict overlap. Horizontal (0,2)-(3,2) against vertical (1,0)-(1,4) gives 3>1, 0<1,
	 * 2>0, 2<4, so they cross. Links that only share an endpoint, such as (0,0)-(2,0) and
	 * (2,0)-(2,3), fail 2>2 and do not cross.
	 */
	public boolean crosses(Link withLink)
	{
		int col1 = firstCircle.getCol();
		int col2 = secondCircle.getCol();
		int row1 = firstCircle.getRow();
		int row2 = secondCircle.getRow();

		int col1b = withLink.getFirstCircle().getCol();
		int col2b = withLink.getSecondCircle().getCol();
		int row1b = withLink.getFirstCircle().getRow();
		int row2b = withLink.getSecondCircle().getRow();

		return col2 > col1b && col1 < col2b && (row2 > row1b && row1 < row2b);
	}
}
