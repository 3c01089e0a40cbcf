package com.lanlatra.game.sudoku.data;

/**
 * A game saved to be resumed: the puzzle's set and number, the time played and the board's cells.
 */
public class SavedGame {
	public final String source;
	/** The puzzle's number in its set. */
	public final int type;
	public final long timer;
	/** Each cell's state value, row by row, separated by commas. */
	public final String cells;

	public SavedGame(String source, int type, long timer, String cells) {
		this.source = source;
		this.type = type;
		this.timer = timer;
		this.cells = cells;
	}
}
