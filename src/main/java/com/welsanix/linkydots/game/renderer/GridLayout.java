/*
 * Maps grid cells to screen coordinates and back. updateLayout picks a cell size and left margin
 * from the column count, and the hit test and the column and row lookups then turn a touch point
 * into a cell index. The grid's lower edge is fixed at y 220.
 */
package com.welsanix.linkydots.game.renderer;

public class GridLayout {

	private final float gridY = 220f;

	private float gridX;
	private float fieldSize;
	private int width;
	private int height;

	public void updateLayout(int width, int height) {
		this.width = width;
		this.height = height;
		
		// Widths 4 to 12 keep the grid at most 480 units wide, e.g. 7*68=476 with gridX 2. Any
		// other width keeps the previous size and margin.
		switch (width) {
		case 4:
			fieldSize = 120;
			gridX = 0;
			break;
		case 5:
			fieldSize = 96;
			gridX = 0;
			break;
		case 6:
			fieldSize = 80;
			gridX = 0;
			break;
		case 7:
			fieldSize = 68;
			gridX = 2;
			break;
		case 8:
			fieldSize = 60;
			gridX = 0;
			break;
		case 9:
			fieldSize = 53;
			gridX = 1;
			break;
		case 10:
			fieldSize = 48;
			gridX = 0;
			break;
		case 11:
			fieldSize = 43;
			gridX = 3;
			break;
		case 12:
			fieldSize = 40;
			gridX = 0;
			break;
		}
	}

	public boolean clickedOnGrid(float x, float y) {
		if (x < gridX) {
			return false;
		}
		// Bounds are inclusive, so a point exactly on the far edge still counts as on the grid.
		if (x > gridX + width * fieldSize) {
			return false;
		}
		if (y < gridY) {
			return false;
		}
		if (y > gridY + height * fieldSize) {
			return false;
		}
		return true;
	}
	
	public int getClickedCol(float x) {
		// Clamped because a point on the far edge divides to width, e.g. width 4, fieldSize 120,
		// x=480 gives 4 and is clamped to column 3.
		return Math.min((int)((x-gridX)/fieldSize), (width-1));
	}
	
	public int getClickedRow(float y) {
		return Math.min((int)((y-gridY)/fieldSize), (height-1));
	}

	public float getFieldSize() {
		return fieldSize;
	}
	
	public float getGridX(){
		return gridX;
	}

	public float getGridY() {
		return gridY;
	}
	
	public float translateX(float x){
		return x-gridX;
	}
	
	public float translateY(float y){
		return y-gridY;
	}
	
	public float getFieldCenterX(int col, int row){
		return col*fieldSize+fieldSize/2+gridX;
	}
	
	public float getFieldCenterY(int col, int row){
		return row*fieldSize+fieldSize/2+gridY;
	}
}
