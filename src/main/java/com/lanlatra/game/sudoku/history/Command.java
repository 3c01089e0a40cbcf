/*
 * Declares the contract that CommandHistory drives: run a change, undo and redo it, and fold it
 * into the previous change.
 */
package com.lanlatra.game.sudoku.history;

import android.os.Parcelable;

/**
 * An undoable change, run against a context of type C.
 */
public interface Command<C> extends Parcelable {

	void execute(C context);

	/**
	 * Undo and redo take any Object rather than the context type C.
	 */
	void undo(Object context);

	void redo(Object context);

	/**
	 * Returns one command that stands for the earlier command given and this one, or null when
	 * the two do not merge.
	 */
	Command<C> mergeWith(Command<C> previousCommand);

	/** False when executing left the context as it was. */
	boolean isChanged();
}
