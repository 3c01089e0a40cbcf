/*
 * Holds one save read back from the games table: the puzzle's set and number, the play time and
 * the board's cells as text.
 */
package com.lanlatra.game.sudoku.data;

/**
 * A game saved to be resumed: the puzzle's set and number, the time played and the board's cells.
 */
public class SavedGame {
	/**
	 * The set id the puzzle belongs to, as stored in the source column.
	 */
	public final String source;
	/** The puzzle's number in its set. */
	public final int number;
	/**
	 * Time played, in milliseconds, as saved.
	 */
	public final long timer;
	/** Each cell's state value, row by row, separated by commas. */
	public final String cells;

	public SavedGame(String source, int number, long timer, String cells) {
		this.source = source;
		this.number = number;
		this.timer = timer;
		this.cells = cells;
	}
}
