/*
 * Builds an exact-cover matrix from the board's units, hides the rows that the givens fix, and
 * runs a Solver that calls back into this class. selectRow and deselectRow keep chosen in step
 * with the search. isComplete counts solutions, copies the first one and ends the search at the
 * second. Only givens are used; cells the player filled are ignored.
 */
package com.lanlatra.game.sudoku.solver;

import com.lanlatra.game.sudoku.model.Puzzle;

import java.util.List;

/**
 * Solves a board's givens as an exact cover problem: one row per cell and digit; one column per
 * cell and one per unit (row, column, region, extra region) and digit. Search stops at the second
 * solution.
 */
public class SudokuSolver implements RowChooser {
	/**
	 * The digit of each cell, 0 for none, indexed by row * 9 + col; it holds the givens plus
	 * whatever the search has selected.
	 */
	private final int[] chosen = new int[81];
	private int[][] solution;
	private int count;

	/**
	 * Returns 0 when the givens have no solution, 1 when they have exactly one (then
	 * getSolution() holds it) and 2 when they have more.
	 */
	public int solve(Puzzle puzzle) {
		List<int[]> units = puzzle.getUnits();
		DancingLinks<Integer> matrix = new DancingLinks<Integer>();
		// A standard board has 27 units, giving 81 + 243 = 324 columns; an X board has 29 units,
		// giving 342.
		int columns = 81 + units.size() * 9;
		for (int c = 0; c < columns; c++) {
			matrix.addColumn(new Column(String.valueOf(c)));
		}
		for (int cell = 0; cell < 81; cell++) {
			for (int d = 0; d < 9; d++) {
				boolean[] row = new boolean[columns];
				row[cell] = true;
				for (int u = 0; u < units.size(); u++) {
					for (int member : units.get(u)) {
						// Each unit that contains the cell gets one column for this digit, 81 + u
						// * 9 + d, with d running from 0 to 8.
						row[81 + u * 9 + d] |= member == cell;
					}
				}
				// The row key cell * 9 + d lets selectRow recover both the cell and the digit.
				matrix.addRow(cell * 9 + d, row);
			}
		}
		count = 0;
		solution = null;
		for (int cell = 0; cell < 81; cell++) {
			// Only givens are kept; editable cells start at 0 whatever the player entered.
			int value = puzzle.isEditable(cell / 9, cell % 9) ? 0 : puzzle.getCell(cell / 9, cell % 9).getSingleValue();
			chosen[cell] = value;
		}
		// Two givens with one digit in a unit would cover a column twice.
		for (int[] unit : units) {
			int seen = 0;
			for (int cell : unit) {
				// Masking out bit 0 ignores empty cells; a digit already seen in the unit means
				// the givens clash, and the result is 0 solutions.
				if ((seen & (1 << chosen[cell]) & ~1) != 0) {
					return 0;
				}
				seen |= 1 << chosen[cell];
			}
		}
		for (int cell = 0; cell < 81; cell++) {
			if (chosen[cell] != 0) {
				// Hides the given's row; the digit is 1 to 9 here, so the key uses digit - 1.
				matrix.hideRow(matrix.getRow(cell * 9 + chosen[cell] - 1));
			}
		}
		new Solver(matrix, this, null, null).solve();
		return count;
	}

	public int[][] getSolution() {
		return solution;
	}

	@Override
	public boolean isComplete() {
		// count is reset in solve, so the first solution of each call is the one copied.
		if (++count == 1) {
			solution = new int[9][9];
			for (int cell = 0; cell < 81; cell++) {
				solution[cell / 9][cell % 9] = chosen[cell];
			}
		}
		// Returning false at the second solution ends the search, so solve never returns more than
		// 2.
		return count < 2;
	}

	@Override
	public boolean selectRow(Node node) {
		int key = (Integer) node.getData();
		// Key 40 is cell 4 with d equal to 4, so the cell gets digit 5.
		chosen[key / 9] = key % 9 + 1;
		return true;
	}

	@Override
	public void deselectRow(Node node) {
		chosen[(Integer) node.getData() / 9] = 0;
	}
}
