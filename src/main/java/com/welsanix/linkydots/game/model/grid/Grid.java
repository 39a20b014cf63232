/*
 * Stores circles twice: in a list kept in insertion order and in a row-major array indexed by col
 * + row * width, where empty cells stay null. Callers add every circle first and then call
 * createLinks once, which joins each circle to its nearest circle above and to its right. Row
 * numbers grow toward the top. As a result, each link's first circle has the smaller column or
 * row, which Link.goesAt and Link.crosses depend on.
 */
package com.welsanix.linkydots.game.model.grid;

import java.util.ArrayList;

public class Grid
{
	private final int width;
	private final int height;
	private final ArrayList<Circle> circlesList;
	private final Circle[] circlesArray;
	private final ArrayList<Link> links;

	private boolean solved;

	public Grid(int width, int height)
	{
		this.width = width;
		this.height = height;

		circlesList = new ArrayList<Circle>();
		circlesArray = new Circle[width * height];

		links = new ArrayList<Link>();
	}

	public void addCircle(Circle circle)
	{
		circlesList.add(circle);
		// For example, with width 4 the circle at col 1, row 2 goes to index 9. A second circle in
		// the same cell replaces the first in the array, but both stay in the list.
		circlesArray[circle.getCol() + circle.getRow() * width] = circle;
	}

	/**
	 * Each circle creates only its top and right links, so each adjacent pair gets exactly one
	 * Link. Calling this twice would add a second set of links.
	 */
	public void createLinks()
	{
		Circle fcircle, topCircle, rightCircle;
		Link link;
		for (int i = 0; i < circlesList.size(); i++)
		{
			fcircle = circlesList.get(i);
			topCircle = getTopCircle(fcircle);
			rightCircle = getRightCircle(fcircle);
			if (topCircle != null)
			{
				link = new Link(fcircle, topCircle);
				fcircle.setTopLink(link);
				topCircle.setBottomLink(link);
				addLink(link);
			}
			if (rightCircle != null)
			{
				link = new Link(fcircle, rightCircle);
				fcircle.setRightLink(link);
				rightCircle.setLeftLink(link);
				addLink(link);
			}
		}
	}

	public void addLink(Link link)
	{
		links.add(link);
	}

	public ArrayList<Link> getLinks()
	{
		return links;
	}

	/**
	 * Matches the pair in either order by identity, scanning linearly; returns null when the two
	 * circles are not neighbours.
	 */
	public Link getLink(Circle firstCircle, Circle secondCircle)
	{
		Link link;
		for (int i = 0; i != links.size(); i++)
		{
			link = links.get(i);
			if (link.links(firstCircle, secondCircle))
			{
				return link;
			}
		}
		return null;
	}

	/**
	 * Returns the first link with at least one connection whose span covers the cell, endpoint
	 * cells included.
	 */
	public Link getNotEmptyLinkAt(int col, int row)
	{
		Link link;
		for (int i = 0; i != links.size(); i++)
		{
			link = links.get(i);
			if (link.goesAt(col, row) && link.getConnections() > 0)
			{
				return link;
			}
		}
		return null;
	}

	/**
	 * Only links with at least one connection are tested. A link never counts as crossing itself,
	 * because crosses needs strict overlap on both axes.
	 */
	public boolean crossesNotEmptyLink(Link withLink)
	{
		Link link;
		for (int i = 0; i != links.size(); i++)
		{
			link = links.get(i);
			if (link.getConnections() > 0)
			{
				if (withLink.crosses(link))
				{
					return true;
				}
			}
		}
		return false;
	}

	public Circle getCircle(int index)
	{
		return circlesList.get(index);
	}

	public Circle getCircle(int col, int row)
	{
		return circlesArray[col + row * width];
	}

	/**
	 * Empty cells are skipped. For example, from row 0 with rows 1 and 2 empty and a circle at row
	 * 3, the circle at row 3 is returned; reaching height gives null.
	 */
	public Circle getTopCircle(Circle circle)
	{
		int row = circle.getRow();
		int col = circle.getCol();
		Circle c;
		while (true)
		{
			row++;
			if (row >= height)
			{
				return null;
			}
			c = getCircle(col, row);
			if (c != null)
			{
				break;
			}
		}
		return c;
	}

	public Circle getRightCircle(Circle circle)
	{
		int row = circle.getRow();
		int col = circle.getCol();
		Circle c;
		while (true)
		{
			col++;
			if (col >= width)
			{
				return null;
			}
			c = getCircle(col, row);
			if (c != null)
			{
				break;
			}
		}
		return c;
	}

	public Circle getBottomCircle(Circle circle)
	{
		int row = circle.getRow();
		int col = circle.getCol();
		row--;
		Circle c;
		while (row >= 0)
		{
			c = getCircle(col, row);
			if (c != null)
			{
				return c;
			}
			row--;
		}
		return null;
	}

	public Circle getLeftCircle(Circle circle)
	{
		int row = circle.getRow();
		int col = circle.getCol();
		col--;
		Circle c;
		while (col >= 0)
		{
			c = getCircle(col, row);
			if (c != null)
			{
				return c;
			}
			col--;
		}
		return null;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public ArrayList<Circle> getCircles()
	{
		return circlesList;
	}

	/**
	 * Writes one entry per cell in row-major order: "0" for an empty cell, otherwise the required
	 * count in decimal.
	 */
	public String convertToString()
	{
		StringBuilder s = new StringBuilder();
		int n = width * height;
		for (int i = 0; i < n; i++)
		{
			Circle c = circlesArray[i];
			if (c == null)
			{
				s.append("0");
			}
			else
			{
				s.append(c.getRequiredConnections());
			}
		}
		return s.toString();
	}

	public void setSolved(boolean solved)
	{
		this.solved = solved;
	}

	public boolean isSolved()
	{
		return solved;
	}
}
