/*
 * Advances the highlight of each highlighted circle by 0.05 per step, about twenty steps from the
 * 0 set by CircleStateAnalyzer, and switches the highlight off once its progress reads 1.
 */
package com.welsanix.linkydots.game.controller;

import com.welsanix.linkydots.game.model.Game;
import com.welsanix.linkydots.game.model.grid.Circle;

import java.util.ArrayList;

public class CircleHighlightController {
	private final Game game;
	
	public CircleHighlightController(Game game) {
		this.game = game;
	}

	public void step() {
		increaseProgress();
	}

	private void increaseProgress() {
		ArrayList<Circle> circles = game.getGrid().getCircles();
		int size = circles.size();
		for (int i = 0; i < size; i++) {
			Circle circle = circles.get(i);
			
			if (circle.isHighlighted()) {
				circle.incHighlightProgress(0.05f);
				if (circle.getHighlightProgress() == 1) {
					circle.setHighlighted(false);
				}
			}
		}
	}
	
}
