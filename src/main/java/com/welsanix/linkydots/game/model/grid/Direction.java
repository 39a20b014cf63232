/*
 * Names the four sides plus None; dirs returns a new array of the four sides in the order Top,
 * Right, Bottom, Left, and getOpposite maps None to itself.
 */
package com.welsanix.linkydots.game.model.grid;

public enum Direction
{
	None,
	Top,
	Right,
	Bottom,
	Left;

	public static Direction[] dirs()
	{
		return new Direction[]{Top, Right, Bottom, Left};
	}

	public Direction getOpposite()
	{
		if (this == None)
		{
			return None;
		}
		else if (this == Top)
		{
			return Bottom;
		}
		else if (this == Bottom)
		{
			return Top;
		}
		else if (this == Right)
		{
			return Left;
		}
		else
		{
			return Right;
		}
	}
}
