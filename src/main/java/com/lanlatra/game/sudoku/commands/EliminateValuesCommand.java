/*
 * Applies the board's automatic value elimination as an undoable command and charges the returned
 * seconds to the game timer. execute snapshots the whole board first, undo writes that snapshot
 * back, and redo eliminates again without touching the timer. The snapshot is flattened row by row
 * into a parcel and rebuilt by CREATOR.
 */
package com.lanlatra.game.sudoku.commands;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlatra.game.sudoku.GameTimer;
import com.lanlatra.game.sudoku.model.CellState;

public class EliminateValuesCommand extends AbstractCommand {

	private CellState[][] values;
	
	@Override
	public void execute( final CommandContext context ) {
		// The snapshot must be taken before eliminateValues changes the board, or undo would
		// restore the changed state.
		this.values = this.snapshotValues(context.getBoard());
		// The board eliminates the values its rules rule out; the seconds that costs are scaled to
		// milliseconds and added to the timer's elapsed value. For example, 90 s with 5000 ms on the
		// timer gives 95000.
		long elapsedMillis = (context.getBoard().eliminateValues() * 1000L);
		final GameTimer gameTimer = context.getTimer();
		elapsedMillis += gameTimer.getElapsed();
		gameTimer.setElapsed(elapsedMillis );
	}
	
	public void restoreValues(final CommandContext context) {
		this.applyValues(context.getBoard(), this.values);
	}

	/**
	 * Used by redo; unlike execute it adds no time to the timer.
	 */
	public void eliminateValues(final CommandContext context) {
		context.getBoard().eliminateValues();
	}

	@Override
	public void undo(final Object context) {
		this.restoreValues((CommandContext)context);
	}
	
	@Override
	public void redo(final Object context) {
		this.eliminateValues((CommandContext)context);
	}
	
	public EliminateValuesCommand() {}
	
	private EliminateValuesCommand(final CellState[][] values) {
		this.values = values;
	}

	// ---------------------------------------------------------------------------------------------------------
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// values must already be set, by execute or by the parcel constructor.
		final int puzzleSize = this.values.length;
		final int[] boardState = new int[puzzleSize * puzzleSize];
		for (int i = 0; i < puzzleSize; i++) {
			for (int j = 0; j < puzzleSize; j++) {
				// Row-major layout: on a 9-by-9 board the cell at row 2, column 3 goes to index 2
				// * 9 + 3 = 21, and the array holds 81 ints.
				boardState[(i * puzzleSize) + j] = this.values[i][j].getValue();
			}
		}
		dest.writeInt(puzzleSize);
		dest.writeIntArray(boardState);
	}// end writeToParcel()

	// ---------------------------------------------------------------------------------------------------------
	public static final Parcelable.Creator<EliminateValuesCommand> CREATOR =
					new Parcelable.Creator<EliminateValuesCommand>() {

						@Override
						public EliminateValuesCommand createFromParcel(final Parcel in) {
							// The size is read before the array, in the same order writeToParcel
							// wrote them.
							final int size = in.readInt();
							final CellState[][] values = new CellState[size][size];
							final int[] boardState = in.createIntArray();
							for (int i = 0; i < size; i++) {
								for (int j = 0; j < size; j++) {
									values[i][j] = new CellState(boardState[(i * size) + j]);
								}
							}
							return new EliminateValuesCommand(values);
						}// end createFromParcel()

						// ---------------------------------------------------------------------------------------------------------
						@Override
						public EliminateValuesCommand[] newArray(final int size) {
							return new EliminateValuesCommand[size];
						}// end newArray()

					};// end Parcelable.Creator<EliminateValuesCommand>
}
