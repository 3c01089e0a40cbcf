/*
 * Stored by constant name and read back with valueOf in ButtonStyle, so renaming a constant breaks
 * saved preferences.
 */
package com.lanlatra.game.sudoku;

/**
 * The highlight_digits preference: which cells holding the selected digit are highlighted.
 */
public enum CandidateDisplay {
	NEVER,
	ONLY_SINGLE_VALUES,
	ALL_VALUES
}
