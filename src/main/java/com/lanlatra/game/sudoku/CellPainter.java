/*
 * Draws a cell's pencil candidates small, each digit in a fixed slot of a grid inside the cell.
 * setStyle, setCellSize and setGridSize must all be called before draw, which divides by the grid
 * size and uses the copied paint.
 */
package com.lanlatra.game.sudoku;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.lanlatra.game.sudoku.model.CellState;

/**
 * Draws a cell's candidates small, each digit in its place of a grid inside the cell.
 */
public class CellPainter {
	private ButtonStyle style;
	private Paint paint;
	private float cellWidth;
	private float cellHeight;
	private int gridSize;

	public void setStyle(ButtonStyle style) {
		this.style = style;
		// A copy, so the text size that draw sets doesn't change the style's shared pencil paint.
		paint = new Paint(style.getValuePaint(true));
	}

	public void setCellSize(float width, float height) {
		cellWidth = width;
		cellHeight = height;
	}

	/** A board of n digits places them in a grid of ceil(sqrt(n)) by ceil(sqrt(n)). */
	public void setGridSize(int n) {
		// Example: 9 digits give 3, a 3 by 3 layout; 6 digits give ceil(2.45) = 3 as well.
		gridSize = (int) Math.ceil(Math.sqrt(n));
	}

	public void draw(Canvas canvas, CellState state) {
		float w = cellWidth / gridSize;
		float h = cellHeight / gridSize;
		// The text is 80% of a slot's height.
		paint.setTextSize(h * 0.8f);
		for (int i = 0; i < state.getCount(); i++) {
			int digit = state.getValue(i);
			// Digit d goes to column (d-1) mod gridSize and row (d-1) div gridSize; with gridSize
			// 3, digit 5 lands in the middle slot, column 1, row 1. The y value is the text
			// baseline, 0.8 of a slot down.
			float x = ((digit - 1) % gridSize) * w + w / 2;
			float y = ((digit - 1) / gridSize) * h + h * 0.8f;
			canvas.drawText(String.valueOf(style.getSymbol(digit)), x, y, paint);
		}
	}
}
