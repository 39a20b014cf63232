/*
 * Animates link fills after a drag toggles a link: while the game's drawing-link flag is set, each
 * step raises the first fill of every connected link, and the second fill of double links, by 0.1.
 * When a step finds no fill still below 1, it clears the flag and reanalyzes, so circle states and
 * sounds update only after the animation ends.
 */
package com.welsanix.linkydots.game.controller;

import com.welsanix.linkydots.game.model.Game;
import com.welsanix.linkydots.game.model.grid.Circle;
import com.welsanix.linkydots.game.model.grid.Link;

import java.util.ArrayList;

public class LinkFillController {
	private final Game game;
	/**
	 * Set when any fill was still below 1 before this step's increment.
	 */
	private boolean increased;
	public LinkFillController(Game game) {
		this.game = game;
	}
	public void step() {
		if (!game.isDrawingLink()) {
			return;
		}
		
		increased = false; 
		
		increaseFill();
		
		if (!increased) {
			game.setDrawingLink(false);
			game.analyze();
		}
	}
	
	private void increaseFill() {
		ArrayList<Circle> circles = game.getGrid().getCircles();
		int size = circles.size();
		for (int i = 0; i < size; i++) {
			Circle circle = circles.get(i);
			
			// A connected link's circles both have connections, so skipping unconnected circles
			// misses no link, and reading only right and top links reaches each link from one
			// side.
			if (circle.getAllConnections() == 0) {
				continue;
			}
			
			increaseFillForCircle(circle);
		}
	}

	private void increaseFillForCircle(Circle circle) {
		Link rightLink = circle.getRightLink();
		Link topLink = circle.getTopLink();
		
		if (rightLink != null) {
			increaseFillForLink(rightLink);
		}
		
		if (topLink != null) {
			increaseFillForLink(topLink);
		}
	}
	
	private void increaseFillForLink(Link link) {
		// A double link advances both fills; a single link only the first, so its second fill
		// stays as it was.
		if (link.getConnections() > 1) {
			if (link.getSecondFill() < 1) {
				increased = true;
			}
			link.incSecondFill(0.1f);
		}
		if (link.getConnections() > 0)  {
			if (link.getFirstFill() < 1) {
				increased = true;
			}
			link.incFirstFill(0.1f);
		}
	}
}
