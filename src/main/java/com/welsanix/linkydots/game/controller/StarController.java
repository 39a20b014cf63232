/*
 * Drives the star animation. Once a perfect solution is ruled out, a visible star switches to the
 * fading state matching its gray or gold look; during FINISHING with perfection still possible it
 * switches to gold rotating, which rotates in a repeating cycle while growing. startGame resets
 * all progress and picks gold or gray from whether the level was already solved perfectly.
 */
package com.welsanix.linkydots.game.controller;

import com.welsanix.linkydots.game.model.Game;
import com.welsanix.linkydots.game.model.Star;

public class StarController {
	private final Game game;
	private final Star star;
	
	public StarController(Game game) {
		this.game = game;
		this.star = game.getStar();
	}

	public void step() {
		if (!game.isPerfectSolutionPossible()) {
			if (star.isVisible()) {
				if (star.isStateGrayVisible()) {
					star.setState(Star.State.GRAY_FADING);
				} else {
					star.setState(Star.State.GOLD_FADING);
				}
			}
		}

		if (game.isStateFinishing()) {
			if (game.isPerfectSolutionPossible()) {
				if (!star.isStateGoldRotating()) {
					star.setState(Star.State.GOLD_ROTATING);
				}
			}
		}
		
		if (star.isFading()) {
			// 1/60 per step, so about sixty steps.
			star.getFadeProgress().inc(0.016666668f);
		}
		
		if (star.isStateGoldRotating()) {
			// 1/120 per step; rotation wraps to zero after each full turn while growth keeps
			// accumulating.
			star.getRotationProgress().inc(0.008333334f);
			star.getGrowProgress().inc(0.008333334f);
			if (star.getRotationProgress().isFull()) {
				star.getRotationProgress().zero();
			}
		}
	}

	public void startGame() {
		star.getFadeProgress().zero();
		star.getRotationProgress().zero();
		star.getGrowProgress().zero();
		if (game.isLevelAlreadySolvedPerfect()) {
			star.setState(Star.State.GOLD_VISIBLE);
		} else {
			star.setState(Star.State.GRAY_VISIBLE);
		}
	}

}
