/*
 * Base for undoable board commands: by default a command never merges and always counts as
 * changed. Subclasses use snapshotValues and applyValues to save a whole board and write it back
 * later.
 */
package com.lanlatra.game.sudoku.commands;

import com.lanlatra.game.sudoku.model.CellState;
import com.lanlatra.game.sudoku.model.Puzzle;
import com.lanlatra.game.sudoku.history.Command;

public abstract class AbstractCommand implements Command<CommandContext> {

	protected AbstractCommand() {}
	
	@Override
	public Command<CommandContext> mergeWith( Command<CommandContext> previousCommand) {
		// Returning null means this command is never merged with the one before it.
		return null;
	}
	
	/**
	 * values must be at least size by size, or the loop runs out of bounds.
	 */
	protected void applyValues(final Puzzle board, final CellState[][] values) {
		final int size = board.size();
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				board.setCell(i, j, values[i][j]);
			}
		}
	}
	
	@Override
	public boolean isChanged() {
		return true;
	}
	
	/**
	 * Stores whatever getCell returns for each cell, row by row, in a size-by-size array.
	 */
	protected CellState[][] snapshotValues(final Puzzle board) {
		final int size = board.size();
		final CellState[][] values = new CellState[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				values[i][j] = board.getCell(i, j);
			}
		}
		return values;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
}
