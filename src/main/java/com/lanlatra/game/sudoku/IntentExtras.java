package com.lanlatra.game.sudoku;

/**
 * The extras that start the game screen.
 */
public class IntentExtras {
	/** String: the id of the puzzle's set. */
	public static final String EXTRA_SOURCE = "com.lanlatra.game.sudoku.SOURCE";
	/** int: the puzzle's number in its set. */
	public static final String EXTRA_NUMBER = "com.lanlatra.game.sudoku.NUMBER";
	/** boolean: resume the saved game of that puzzle. */
	public static final String EXTRA_RESUME = "com.lanlatra.game.sudoku.RESUME";
}
