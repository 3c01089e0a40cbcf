/*
 * Keeps the undo and redo stacks for one context, calling each command's methods against that
 * context.
 */
package com.lanlatra.game.sudoku.history;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The undo and redo stacks of the commands run against one context.
 */
public class CommandHistory<C> {
	private final C context;
	private final Deque<Command<C>> undoStack = new ArrayDeque<Command<C>>();
	private final Deque<Command<C>> redoStack = new ArrayDeque<Command<C>>();

	public CommandHistory(C context) {
		this.context = context;
	}

	/**
	 * Runs the command and records it, merged with the one on top where the two merge. A command
	 * that changed nothing is not recorded.
	 */
	public void execute(Command<C> command) {
		command.execute(context);
		if (!command.isChanged()) {
			return;
		}
		// A new change makes the undone commands invalid, so the redo stack is cleared.
		redoStack.clear();
		// Only the top of the undo stack is offered for merging, and the new command decides
		// whether it merges.
		Command<C> merged = undoStack.isEmpty() ? null : command.mergeWith(undoStack.peek());
		if (merged != null) {
			undoStack.pop();
			command = merged;
		}
		// A merge can cancel both changes out; in that case neither the merged command nor the
		// popped one stays on the stack.
		if (command.isChanged()) {
			undoStack.push(command);
		}
	}

	public boolean canUndo() {
		return !undoStack.isEmpty();
	}

	public boolean canRedo() {
		return !redoStack.isEmpty();
	}

	public void undo() {
		// pop throws on an empty stack, so callers check canUndo first (and canRedo before redo).
		Command<C> command = undoStack.pop();
		command.undo(context);
		redoStack.push(command);
	}

	public void redo() {
		Command<C> command = redoStack.pop();
		command.redo(context);
		undoStack.push(command);
	}
}
