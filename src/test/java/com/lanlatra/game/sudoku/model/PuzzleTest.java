/*
 * Tests the model without any activity: the solver on standard, squiggly and percent boards, the
 * conflict flags of Puzzle, how CellState encodes values and candidates, and the commands run
 * through CommandHistory. solve builds a Puzzle, asserts the solver's count, and joins the
 * solution rows into one string of digits. Game is a minimal CommandContext that holds a puzzle, a
 * timer and a history bound to itself, so commands can run without the game screen.
 */
package com.lanlatra.game.sudoku.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.lanlatra.game.sudoku.GameTimer;
import com.lanlatra.game.sudoku.commands.CommandContext;
import com.lanlatra.game.sudoku.commands.EliminateValuesCommand;
import com.lanlatra.game.sudoku.commands.SetValuesCommand;
import com.lanlatra.game.sudoku.history.CommandHistory;
import com.lanlatra.game.sudoku.solver.SudokuSolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {
	static final String CLASSIC = "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";
	/**
	 * Eighty-one dots, an empty board.
	 */
	static final String EMPTY = ".................................................................................";

	/**
	 * The solution string is built from getSolution whatever the count is; callers that expect 2
	 * ignore it.
	 */
	private static String solve(CellMark type, String text, int expectedCount) {
		SudokuSolver solver = new SudokuSolver();
		assertEquals(expectedCount, solver.solve(new Puzzle(type, text)));
		StringBuilder sb = new StringBuilder();
		for (int[] row : solver.getSolution()) {
			for (int v : row) {
				sb.append(v);
			}
		}
		return sb.toString();
	}

	@Test
	public void solvesStandardSquigglyAndExtraRegionBoards() {
		assertEquals("534678912672195348198342567859761423426853791713924856961537284287419635345286179",
				solve(CellMark.STANDARD, CLASSIC, 1));
		assertEquals("567413829928167453483592761842951376159736284736824195694378512315289647271645938",
				solve(CellMark.SQUIGGLY, "....1...9.....7..3.8.5..7.1...9..376..973..8...682.1.56..3..5..3.....647.....5..."
						+ "000000222000112222111111152333444552333444555366644558366774588366778888667777788", 1));
		assertEquals("189645372374982651652173849436821795728539164591467238847296513265314987913758426",
				solve(CellMark.STANDARD_PERCENT, ".8...537..7.9...516.2.7.8.9...8.17.5...5........4....8..72.6..3..5....87.....8..6", 1));
	}

	@Test
	public void tellsNoSolutionAndSeveralSolutionsFromOne() {
		// A lone 1 on an empty board has many solutions; solve returns 2 for it.
		solve(CellMark.STANDARD, "1" + EMPTY.substring(1), 2);
		// A 1 where the solution has 4 breaks no rule of its units, yet leaves no solution.
		assertEquals(0, new SudokuSolver().solve(new Puzzle(CellMark.STANDARD, "531" + CLASSIC.substring(3))));
		// Two 5s in the first row.
		assertEquals(0, new SudokuSolver().solve(new Puzzle(CellMark.STANDARD, "535" + CLASSIC.substring(3))));
		// The X diagonals rule out what a standard board allows.
		assertEquals(0, new SudokuSolver().solve(new Puzzle(CellMark.STANDARD_X, "1...............................................................................1")));
	}

	@Test
	public void flagsARepeatedDigitInARowARegionAndAnExtraRegionOnly() {
		Puzzle x = new Puzzle(CellMark.STANDARD_X, EMPTY);
		Puzzle standard = new Puzzle(CellMark.STANDARD, EMPTY);
		// Each triple is row, column, digit: (0, 0) and (0, 8) share a row, (3, 4) and (4, 3)
		// share a box, (1, 1) and (7, 7) share only the diagonal, and (2, 5) clashes with nothing.
		int[][] cells = {{0, 0, 5}, {0, 8, 5}, {3, 4, 7}, {4, 3, 7}, {1, 1, 2}, {7, 7, 2}, {2, 5, 1}};
		for (int[] c : cells) {
			x.setCell(c[0], c[1], CellState.of(c[2]));
			standard.setCell(c[0], c[1], CellState.of(c[2]));
		}
		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 9; col++) {
				String cell = row + "," + col;
				// Padding with spaces makes the list match whole entries only; the cell name is
				// the assertion label.
				assertEquals(cell, " 0,0 0,8 3,4 4,3 1,1 7,7 ".contains(" " + cell + " "), x.hasError(row, col));
			}
		}
		// On the standard board, (1, 1) is not flagged, because only the diagonal joins it to (7,
		// 7).
		assertFalse(standard.hasError(1, 1));
		assertEquals(Puzzle.ERROR_CONFLICT, standard.getErrorType(0, 8));
		// Candidates are no values: they conflict with nothing.
		x.setCell(0, 1, new CellState(0).toggleCandidate(5));
		assertFalse(x.hasError(0, 1));
	}

	@Test
	public void cellStateRoundTripsWithAndWithoutCandidates() {
		CellState value = CellState.of(7);
		CellState candidates = new CellState(0).toggleCandidate(2).toggleCandidate(9);
		// getValue() is the whole packed state, so building a CellState from it gives an equal
		// state, with or without candidates.
		assertEquals(value, new CellState(value.getValue()));
		assertEquals(candidates, new CellState(candidates.getValue()));
		assertTrue(candidates.isCandidate());
		assertEquals(2, candidates.getCount());
		// getValue(i) counts the candidates from zero: with 2 and 9 marked, index 1 is 9.
		assertEquals(9, candidates.getValue(1));
		// A value 2 and a candidate 2 are not equal states.
		assertNotEquals(CellState.of(2), new CellState(0).toggleCandidate(2));
		assertTrue(candidates.toggleCandidate(2).toggleCandidate(9).isEmpty());
	}

	static class Game implements CommandContext {
		final Puzzle puzzle = new Puzzle(CellMark.STANDARD, CLASSIC);
		final GameTimer timer = new GameTimer();
		/**
		 * The history is given this Game as its context, so commands reach the puzzle and timer
		 * through it.
		 */
		final CommandHistory<CommandContext> history = new CommandHistory<CommandContext>(this);

		@Override
		public Puzzle getBoard() {
			return puzzle;
		}

		@Override
		public GameTimer getTimer() {
			return timer;
		}
	}

	@Test
	public void setValuesMergesOnOneCellAndUndoesAndRedoes() {
		Game game = new Game();
		Cell cell = new Cell(0, 2);
		game.history.execute(new SetValuesCommand(cell, CellState.of(1)));
		game.history.execute(new SetValuesCommand(cell, CellState.of(4)));
		game.history.execute(new SetValuesCommand(new Cell(0, 3), CellState.of(6)));
		// Three commands but two undo steps empty the history: the two sets on cell (0, 2) merged
		// into one entry, which redo restores straight to 4.
		game.history.undo();
		game.history.undo();
		assertTrue(game.puzzle.getCell(0, 2).isEmpty());
		assertFalse(game.history.canUndo());
		game.history.redo();
		assertEquals(CellState.of(4), game.puzzle.getCell(0, 2));
		// Setting what the cell holds changes nothing, and is not recorded.
		game.history.execute(new SetValuesCommand(new Cell(0, 3), new CellState(0)));
		// The redo entry survives the empty command.
		assertTrue(game.history.canRedo());

		// A command not yet run has no old value; what is parcelled after it stays its own.
		Parcel parcel = Parcel.obtain();
		// The int 42 is written after the command; reading from position 0 must use only the
		// command's own bytes and leave 42 next.
		new SetValuesCommand(cell, CellState.of(7)).writeToParcel(parcel, 0);
		parcel.writeInt(42);
		parcel.setDataPosition(0);
		game.history.execute(SetValuesCommand.CREATOR.createFromParcel(parcel));
		assertEquals(42, parcel.readInt());
		assertEquals(CellState.of(7), game.puzzle.getCell(0, 2));
		parcel.recycle();
	}

	@Test
	public void eliminateRemovesRuledOutCandidatesChargesTheTimerAndUndoes() {
		Game game = new Game();
		// Row 0 holds 5, 3, 7; column 2 holds 8; the box holds 5, 3, 6, 9, 8: of 1, 2, 4, 5, 8 only 1, 2, 4 stay.
		CellState marks = new CellState(0);
		for (int d : new int[] {1, 2, 4, 5, 8}) {
			marks = marks.toggleCandidate(d);
		}
		game.puzzle.setCell(0, 2, marks);
		// Removing 5 and 8 charges 1000 ms each: 5000 becomes 7000.
		game.timer.setElapsed(5000);
		game.history.execute(new EliminateValuesCommand());
		assertEquals(new CellState(0).toggleCandidate(1).toggleCandidate(2).toggleCandidate(4), game.puzzle.getCell(0, 2));
		assertEquals(7000, game.timer.getElapsed());
		game.history.undo();
		assertEquals(marks, game.puzzle.getCell(0, 2));
		game.history.redo();
		assertEquals(3, game.puzzle.getCell(0, 2).getCount());
		// After undo and redo, the timer still reads 7000, not 9000: the charge is counted once.
		assertEquals(7000, game.timer.getElapsed());
	}
}
