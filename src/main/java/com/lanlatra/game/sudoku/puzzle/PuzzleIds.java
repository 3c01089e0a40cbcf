/*
 * Converts between set ids and their parts: the board type and difficulty of a built-in set, the
 * row of a custom puzzle, and the file name of an extended set. A built-in id is recognised only
 * by not matching the other two forms.
 */
package com.lanlatra.game.sudoku.puzzle;

import com.lanlatra.game.sudoku.model.CellMark;

/**
 * Builds and reads the ids of puzzle sets. A built-in set is grid_extra_difficulty, such as
 * standard_n_1 or squiggly_h_5 (extra n, x, h, p: none, X, hyper, percent; difficulty 1-5). An
 * extended set is the name of its .osp file; a custom puzzle is custom_ and its row in PlayerStats.
 */
public class PuzzleIds {
	private static final String CUSTOM = "custom_";
	private static final String EXTENDED = ".osp";
	private static final String EXTRAS = "nxhp";

	public static boolean isCustom(String id) {
		return id.startsWith(CUSTOM);
	}

	public static boolean isExtended(String id) {
		return id.endsWith(EXTENDED);
	}

	/** The id of the extended set saved as name.osp. */
	public static String idOf(String name) {
		return name + EXTENDED;
	}

	public static String builtIn(CellMark mark, int difficulty) {
		// For example, STANDARD_HYPER and 3 give standard_h_3.
		return (mark.isSquiggly() ? "squiggly_" : "standard_") + EXTRAS.charAt(mark.getExtraRegions()) + "_" + difficulty;
	}

	public static String custom(long row) {
		return CUSTOM + row;
	}

	public static long customRow(String id) {
		// A suffix that is not a number throws NumberFormatException.
		return Long.parseLong(id.substring(CUSTOM.length()));
	}

	public static CellMark markOf(String builtInId) {
		// For squiggly_p_2, the character after the first underscore is p, which is index 3, and
		// adding 4 for squiggly gives value 7, which is SQUIGGLY_PERCENT.
		int extra = EXTRAS.indexOf(builtInId.charAt(builtInId.indexOf('_') + 1));
		return CellMark.fromValue((builtInId.startsWith("squiggly") ? 4 : 0) + extra);
	}

	/** 1-5, the last character. */
	public static int difficultyOf(String builtInId) {
		// Reads one digit only, so a difficulty of 10 or more would not round-trip.
		return builtInId.charAt(builtInId.length() - 1) - '0';
	}
}
