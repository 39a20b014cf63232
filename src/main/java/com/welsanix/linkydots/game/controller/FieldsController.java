/*
 * Turns touches on the grid into link edits. Touching a circle remembers it as the drag start,
 * while touching any other field removes one connection from the non-empty link there and
 * reanalyzes. Dragging a full field away toward a neighbour toggles the link between the two
 * circles unless it would cross a non-empty link, then forgets the start, so one drag changes at
 * most one link. Each handler returns false when the game is not playing or the point is off the
 * grid.
 */
package com.welsanix.linkydots.game.controller;

import com.welsanix.linkydots.game.model.Game;
import com.welsanix.linkydots.game.model.grid.Circle;
import com.welsanix.linkydots.game.model.grid.Link;
import com.welsanix.linkydots.game.renderer.GridLayout;

public class FieldsController {
	private final GridLayout gridLayout;
	private final Game game;
	/**
	 * Start circle of the current drag, or null when the touch did not begin on a circle.
	 */
	private Circle pointedCircle;
	/**
	 * Raw touch-down coordinates, compared with drag coordinates to measure travel.
	 */
	private float pointedX, pointedY;
	
	
	public FieldsController(Game game, GridLayout gridLayout) {
		this.game = game;
		this.gridLayout = gridLayout;
		pointedCircle = null;
	}

	public void step() {


	}

	public boolean touchDown(float x, float y) {
		if (!game.isStatePlaying()) {
			return false;
		}
		
		if (!gridLayout.clickedOnGrid(x, y)) {
			return false;
		}		
		
		pointedX = x;
		pointedY = y;
		
		game.setPointed(true);
		
		game.setFingerPosition(gridLayout.translateX(x), gridLayout.translateY(y));
		
		pointedCircle = game.getGrid().getCircle(gridLayout.getClickedCol(x), gridLayout.getClickedRow(y));

		// The touch hit a field without a circle, so it counts as a tap that removes one
		// connection.
		if (pointedCircle == null) {
			Link link = game.getGrid().getNotEmptyLinkAt(gridLayout.getClickedCol(x), gridLayout.getClickedRow(y));
			if (link != null) {
				link.decreaseConnections();
				game.analyze();
			}
		}
		
		return true;
	}

	public boolean touchUp(float x, float y) {
		// Cleared before the state checks, so releasing anywhere ends the drag.
		pointedCircle = null;

		if (!game.isStatePlaying()) {
			return false;
		}
		
		if (!gridLayout.clickedOnGrid(x, y)) {
			return false;
		}		
		
		game.setPointed(false);
		
		return true;
	}

	public boolean touchDragged(float x, float y) {
		if (!game.isStatePlaying()) {
			return false;
		}		

		if (!gridLayout.clickedOnGrid(x, y)) {
			// Leaving the grid drops the pointed flag but keeps the start circle.
			game.setPointed(false);
			return false;
		}
		
		if (pointedCircle == null) {
			return true;
		}
		
		int dragCol = gridLayout.getClickedCol(x);
		int dragRow = gridLayout.getClickedRow(y);
		
		int pointedCol = pointedCircle.getCol();
		int pointedRow = pointedCircle.getRow();
		
		if ((dragCol != pointedCol) || (dragRow != pointedRow)) {
			
			// Same row but less than one field of horizontal travel is ignored, e.g. with field
			// size 80, a drag 50 pixels to the right is not yet a move.
			if ((dragRow == pointedRow) && (Math.abs(x - pointedX) < gridLayout.getFieldSize())) {
				return true;
			}

			if ((dragCol == pointedCol) && (Math.abs(y - pointedY) < gridLayout.getFieldSize())) {
				return true;
			}
			
			Circle movedOnto = null;
			
			// A larger drag row selects getTopCircle, a larger column getRightCircle; when both
			// row and column differ, the horizontal branch decides.
			if (dragCol == pointedCol) {
				if (dragRow > pointedRow) {
					movedOnto = game.getGrid().getTopCircle(pointedCircle);
				} else {
					movedOnto = game.getGrid().getBottomCircle(pointedCircle);
				}
			} else {
				if (dragCol > pointedCol) {
					movedOnto = game.getGrid().getRightCircle(pointedCircle);
				} else {
					movedOnto = game.getGrid().getLeftCircle(pointedCircle);
				}
			}
			
			if (movedOnto != null) {
				Link link = game.getGrid().getLink(pointedCircle, movedOnto);
				
				boolean reversed = false;
				// Reversed when the drag runs toward the smaller column or row, i.e. from the
				// higher-indexed end of the link.
				if ((pointedCircle.getCol() > movedOnto.getCol()) || (pointedCircle.getRow() > movedOnto.getRow())) {
					reversed = true;
				}
				
				if (!game.getGrid().crossesNotEmptyLink(link)) {
					link.switchConnections(reversed);
					game.setDrawingLink(true);
				}
			}
			
			// Cleared even if there is no neighbour or the link is blocked, so a new touch is
			// needed to try again.
			pointedCircle = null;
		}
		
		
		return true;
	}
	
}
