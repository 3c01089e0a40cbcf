/*
 * Sets one cell on the board as an undoable command that remembers the value it replaced. execute
 * reads the old value before writing the new one, undo writes the old value back, and redo writes
 * the new value again. Successive edits of the same cell can be merged into one command, and the
 * command is parcelled as a few ints.
 */
package com.lanlatra.game.sudoku.commands;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlatra.game.sudoku.model.Cell;
import com.lanlatra.game.sudoku.model.CellState;
import com.lanlatra.game.sudoku.history.Command;

public class SetValuesCommand extends AbstractCommand  {

	private final Cell position;
	private final CellState newValue;
	/**
	 * Not final: it is unknown until execute reads the board or a merge or parcel supplies it.
	 */
	private CellState oldValue;
	
	public SetValuesCommand( final Cell position, final CellState newValue ) {
		this.position = position;
		this.newValue = newValue;
	}

	private SetValuesCommand( final Cell position, final CellState newValue, final CellState oldValue ) {
		this.position = position;
		this.newValue = newValue;
		this.oldValue = oldValue;
	}

	@Override
	public Command<CommandContext> mergeWith( final Command<CommandContext> previousCommand) {
		Command<CommandContext> result = null;
		// Only a previous SetValuesCommand on the same cell merges; any other command gives null,
		// meaning no merge.
		if ( previousCommand instanceof SetValuesCommand) {
			final SetValuesCommand previousSetValuesCommand = (SetValuesCommand)previousCommand;
			if ( this.position.equals(previousSetValuesCommand.position)) {
				// Keeps the previous command's old value, so edits 0 to 5 then 5 to 7 on one cell
				// become a single 0 to 7 that one undo reverts.
				result = new SetValuesCommand( this.position, this.newValue, previousSetValuesCommand.oldValue);
			}
		}
		return result;
	}

	@Override
	public void execute(final CommandContext context) {
		// The old value is read before the write, so undo can restore it.
		this.oldValue = context.getBoard().getCell(this.position.row, this.position.col);
		this.applyNewValue(context);
	}
	
	@Override
	public boolean isChanged() {
		// A command that writes the value the cell already had counts as unchanged.
		return !this.newValue.equals(this.oldValue);
	}
	
	public void restoreOldValue(final CommandContext context) {
		context.getBoard().setCell(this.position.row, this.position.col, this.oldValue);
	}
	
	@Override
	public void undo(final Object context) {
		this.restoreOldValue((CommandContext)context);
	}

	@Override
	public void redo(final Object context) {
		this.applyNewValue((CommandContext)context);
	}

	public void applyNewValue(final CommandContext context) {
		context.getBoard().setCell(this.position.row, this.position.col, this.newValue);
	}
	
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(this.position.row);
		dest.writeInt(this.position.col);
		dest.writeInt(this.newValue.getValue());
		// A flag tells whether oldValue follows, so the record holds either four or five ints.
		dest.writeInt(this.oldValue != null ? 1 : 0);
		if ( this.oldValue != null ) {
			dest.writeInt(this.oldValue.getValue());
		}
	}// end writeToParcel()

	public static final Parcelable.Creator<SetValuesCommand> CREATOR =
					new Parcelable.Creator<SetValuesCommand>() {

						@Override
						public SetValuesCommand createFromParcel(final Parcel in) {
							// Fields are read in the order writeToParcel wrote them: row, column,
							// new value, flag, then the optional old value.
							final int row = in.readInt();
							final int col = in.readInt();
							final Cell position =  new Cell(row, col);
							final CellState newValue = new CellState(in.readInt());
							CellState oldValue = null;
							// The flag written before the optional oldValue tells whether it follows.
							if ( in.readInt() != 0 ) {
								oldValue = new CellState(in.readInt());
							}
							return new SetValuesCommand(position, newValue, oldValue);
						}// end createFromParcel()

						@Override
						public SetValuesCommand[] newArray(final int size) {
							return new SetValuesCommand[size];
						}// end newArray()

					};// end Parcelable.Creator<SetValuesCommand>
}
