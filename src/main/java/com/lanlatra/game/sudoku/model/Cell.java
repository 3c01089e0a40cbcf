/*
 * Holds one board position by row and column, with value equality so it works as a map or set key.
 */
package com.lanlatra.game.sudoku.model;

/**
 * A position on the board.
 */
public final class Cell {
	public final int row;
	public final int col;

	public Cell(int row, int col) {
		this.row = row;
		this.col = col;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).col == col;
	}

	@Override
	public int hashCode() {
		// The hash for (2, 3) is 65; for columns 0 to 30, different cells get different hashes.
		return row * 31 + col;
	}
}
