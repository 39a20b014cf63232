/*
 * Holds one level's size, wrap flag, required move count and its grid stored as a string with one
 * character per cell in row-major order. A cell is '0' when empty and otherwise holds its circle's
 * required connection count. gridToData builds that string from a Grid, and dataToGrid adds
 * circles back to a Grid from it. Both use the grid's width to map a string index to a cell.
 */
package com.welsanix.linkydots.level;

import com.welsanix.linkydots.game.model.grid.Circle;
import com.welsanix.linkydots.game.model.grid.Grid;

public class Level {
	private int number;
	private int width;
	private int height;
	private boolean wrapped;
	private int movesRequired;
	private String gridData;	
	
	/**
	 * The no-argument constructor lets libGDX Json create a Level when LevelLoader parses a level
	 * line.
	 */
	public Level() { }
	
	public Level(int number, int width, int height, boolean wrapped) {
		this.number = number;
		this.width = width;
		this.height = height;
		this.wrapped = wrapped;
		movesRequired = 0;
	}
	
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isWrapped() {
		return wrapped;
	}
	
	public void setMovesRequired(int movesRequired) {
		this.movesRequired = movesRequired;
	}
	
	public int getMovesRequired() {
		return movesRequired;
	}
	
	public String getGridData() {
		return gridData;
	}
	
	// only required/max connections are saved
	public void gridToData(Grid grid) {
		int z, i, j;
		StringBuffer s = new StringBuffer();
		Circle c;
		// Index z maps to row i = z / width and column j = z % width, and getCircle takes the
		// column first: with width 5, z = 7 is column 2, row 1.
		for (z=0;z<grid.getWidth()*grid.getHeight();z++) {
			i = z / grid.getWidth();
			j = z % grid.getWidth();
			c = grid.getCircle(j,i);
			if (c == null)
				s.append("0");
			else
				s.append(c.getRequiredConnections());
		}
		gridData = s.toString();
	}
	
	// load circles into grid object
	public void dataToGrid(Grid grid) {
		Circle c;
		int length = gridData.length();
		int z, ir, jr;
		char a;
		int required;
		for (z=0;z<length;z++) {
			ir = z / grid.getWidth();
			jr = z % grid.getWidth();
			a = gridData.charAt(z);
			if (a == '0') {
				continue;
			}
			// Each non-zero character is read as one decimal digit, so '3' gives a circle that
			// needs 3 connections.
			required = Integer.valueOf(String.valueOf(a));
			c = new Circle(jr,ir);
			c.setRequiredConnections(required);
			grid.addCircle(c);
		}
	}	
}
