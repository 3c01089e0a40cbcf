package com.lanlatra.game.sudoku;

import com.lanlatra.game.sudoku.model.CellMark;

import java.util.EnumSet;

/**
 * Describes an allowable highlighting rule.
 */

public enum HighlightRule {

	/**
	 * Each constant's set contains the previous one, so the rules run from most to least
	 * restrictive.
	 */
	NEVER(EnumSet.noneOf(CellMark.class)),
	STANDARD_SQUIGGLY(EnumSet.of(CellMark.STANDARD, CellMark.SQUIGGLY)),
	STANDARD_X_HYPER_SQUIGGLY(EnumSet.of(
			CellMark.STANDARD,
			CellMark.STANDARD_X,
			CellMark.STANDARD_HYPER,
			CellMark.STANDARD_PERCENT,
			CellMark.SQUIGGLY)),
	ALWAYS(EnumSet.of(
			CellMark.STANDARD,
			CellMark.STANDARD_X,
			CellMark.STANDARD_HYPER,
			CellMark.STANDARD_PERCENT,
			CellMark.SQUIGGLY,
			CellMark.SQUIGGLY_X,
			CellMark.SQUIGGLY_HYPER,
			CellMark.SQUIGGLY_PERCENT));

	private final EnumSet<CellMark> allowed;

	/**
	 * Sets up a constant, with a specified subset of cell markers.
	 */
	HighlightRule(EnumSet<CellMark> allowed) {
		// The set is stored as passed in; allows() only reads it.
		this.allowed = allowed;
	}

	/**
	 * Query whether or not a cell marker is allowed to participate on highlighting
	 * for this instance.
	 */
	public boolean allows(CellMark mark) {
		return allowed.contains(mark);
	}

}
