/*
 * Encodes the board type as an ordinal, where the upper half is the squiggly grids and ordinal % 4
 * gives the extra regions.
 */
package com.lanlatra.game.sudoku.model;

/**
 * The kind of board: its grid (standard boxes or squiggly regions) and its extra regions
 * (none, X diagonals, hyper windows, percent). The value is grid * 4 + extra regions.
 */
public enum CellMark {
	STANDARD,
	STANDARD_X,
	STANDARD_HYPER,
	STANDARD_PERCENT,
	SQUIGGLY,
	SQUIGGLY_X,
	SQUIGGLY_HYPER,
	SQUIGGLY_PERCENT;

	public static CellMark fromValue(int value) {
		// Reverses getValue; a value outside 0 to 7 throws ArrayIndexOutOfBoundsException.
		return values()[value];
	}

	public int getValue() {
		return ordinal();
	}

	public boolean isSquiggly() {
		return ordinal() >= SQUIGGLY.ordinal();
	}

	/** 0 none, 1 X, 2 hyper, 3 percent. */
	public int getExtraRegions() {
		// For example, SQUIGGLY_HYPER has ordinal 6, and 6 % 4 is 2, which means hyper.
		return ordinal() % 4;
	}
}
