/*
 * Checks whether all circles are joined into one group by a depth-first flood fill from the first
 * circle over links with at least one connection. The reached flags on the circles are the shared
 * state: they are cleared first, set by the recursive walk, then scanned. It tests connectivity
 * only, and whether the links form a cycle is not checked.
 */
package com.welsanix.linkydots.game.analyzer;

import com.welsanix.linkydots.game.model.grid.Circle;
import com.welsanix.linkydots.game.model.grid.Grid;

import java.util.ArrayList;

public class SingleLoopAnalyzer {
	private final Grid grid;
	
	public SingleLoopAnalyzer(Grid grid) {
		this.grid = grid;
	}

	public boolean hasSingleLoop() {
		markAsNonReached();
		// Requires at least one circle, since get(0) throws on an empty list.
		markAsReached(grid.getCircles().get(0));
		return areAllMarkedAsReached();
	}

	private void markAsNonReached() {
		ArrayList<Circle> circles = grid.getCircles();
		for (int i = 0; i < circles.size(); i++) {
			circles.get(i).setReached(false);
		}
	}
	
	private void markAsReached(Circle circle) {
		// The visited check stops the walk from going back along the link it arrived by and from
		// looping forever around a cycle.
		if (circle.isReached()) {
			return;
		}
		
		circle.setReached(true);
		
		Circle topNeighbour = grid.getTopCircle(circle);
		Circle rightNeighbour = grid.getRightCircle(circle);
		Circle bottomNeighbour = grid.getBottomCircle(circle);
		Circle leftNeighbour = grid.getLeftCircle(circle);
		
		// A neighbour is null at the grid edge; a link with zero connections does not join the two
		// circles.
		if ((topNeighbour != null) && (grid.getLink(circle, topNeighbour).getConnections() > 0)) {
			markAsReached(topNeighbour);
		}

		if ((rightNeighbour != null) && (grid.getLink(circle, rightNeighbour).getConnections() > 0)) {
			markAsReached(rightNeighbour);
		}
		
		if ((bottomNeighbour != null) && (grid.getLink(circle, bottomNeighbour).getConnections() > 0)) {
			markAsReached(bottomNeighbour);
		}
		
		if ((leftNeighbour != null) && (grid.getLink(circle, leftNeighbour).getConnections() > 0)) {
			markAsReached(leftNeighbour);
		}
	}
	
	/**
	 * Returns false at the first circle the flood fill did not reach.
	 */
	private boolean areAllMarkedAsReached() {
		ArrayList<Circle> circles = grid.getCircles();
		for (int i = 0; i < circles.size(); i++) {
			if (!circles.get(i).isReached()) {
				return false;
			}
		}
		return true;
	}

}
