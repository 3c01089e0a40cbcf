/*
 * Models one board: the constructor parses the text into cell states, given flags and a region for
 * each cell, then builds the units that the conflict check, eliminateValues and SudokuSolver all
 * scan. Units are 27 rows, columns and regions in that order, then the extra regions of the
 * CellMark type. The player changes cells through setCell, which also clears a check-puzzle mark
 * set by markWrong. getErrorType reports a conflict ahead of a wrong mark. The paused flag only
 * affects what getDisplayState returns.
 */
package com.lanlatra.game.sudoku.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A 9x9 board of one CellMark type: its givens, the player's cells and the units (rows, columns,
 * regions and extra regions) in which a digit may stand once. The text form is 81 characters,
 * 1-9 given and '.' or '0' empty; a squiggly board adds 81 region digits 0-8.
 */
public class Puzzle {
	public static final int ERROR_NONE = 0;
	/** A digit that another cell of one of its units also holds. */
	public static final int ERROR_CONFLICT = 1;
	/** A digit that check puzzle found to differ from the solution. */
	public static final int ERROR_WRONG = 2;

	private static final int SIZE = 9;
	/**
	 * One shared empty state; since CellState is immutable, sharing it is harmless.
	 */
	private static final CellState EMPTY = new CellState(0);

	private final CellMark type;
	private final CellState[] cells = new CellState[SIZE * SIZE];
	private final boolean[] given = new boolean[SIZE * SIZE];
	/**
	 * Set by markWrong and cleared by setCell for that cell.
	 */
	private final boolean[] wrong = new boolean[SIZE * SIZE];
	/**
	 * Region 0 to 8 of each cell, indexed by row * 9 + col.
	 */
	private final int[] region = new int[SIZE * SIZE];
	/** 1 + the extra region a cell is in, 0 for none. */
	private final int[] extra = new int[SIZE * SIZE];
	/**
	 * The text must hold at least 81 characters, or 162 for a squiggly board, or charAt throws.
	 */
	private final List<int[]> units = new ArrayList<int[]>();
	private boolean paused;

	public Puzzle(CellMark type, String text) {
		this.type = type;
		for (int i = 0; i < SIZE * SIZE; i++) {
			char c = text.charAt(i);
			// Any character other than 1 to 9, such as '.' or '0', leaves the cell empty and
			// editable.
			given[i] = c >= '1' && c <= '9';
			cells[i] = given[i] ? CellState.of(c - '0') : EMPTY;
			// For a standard board the box is (i / 27) * 3 + (i % 9) / 3; for example, cell 40
			// (row 4, col 4) gives 1 * 3 + 1, which is box 4.
			region[i] = type.isSquiggly() ? text.charAt(SIZE * SIZE + i) - '0' : (i / 27) * 3 + (i % 9) / 3;
		}
		// Counts how many cells each of the 27 base units has so far, which is its next free slot.
		int[] filled = new int[3 * SIZE];
		for (int u = 0; u < 3 * SIZE; u++) {
			units.add(new int[SIZE]);
		}
		for (int i = 0; i < SIZE * SIZE; i++) {
			// Each cell goes into its row unit i / 9, its column unit 9 + i % 9 and its region
			// unit 18 + region; cells go in ascending index order.
			for (int u : new int[] {i / SIZE, SIZE + i % SIZE, 2 * SIZE + region[i]}) {
				units.get(u)[filled[u]++] = i;
			}
		}
		// Top-left corners of the four 3x3 hyper windows.
		int[][] windows = {{1, 1}, {1, 5}, {5, 1}, {5, 5}};
		switch (type.getExtraRegions()) {
			case 1:
				addDiagonal(false);
				addDiagonal(true);
				break;
			case 2:
				for (int[] w : windows) {
					addWindow(w[0], w[1]);
				}
				break;
			// Percent uses the anti-diagonal and two of the four windows.
			case 3:
				addDiagonal(true);
				addWindow(1, 1);
				addWindow(5, 5);
				break;
		}
	}

	private void addDiagonal(boolean anti) {
		int[] unit = new int[SIZE];
		for (int r = 0; r < SIZE; r++) {
			unit[r] = r * SIZE + (anti ? SIZE - 1 - r : r);
		}
		addExtra(unit);
	}

	private void addWindow(int top, int left) {
		int[] unit = new int[SIZE];
		for (int k = 0; k < SIZE; k++) {
			unit[k] = (top + k / 3) * SIZE + left + k % 3;
		}
		addExtra(unit);
	}

	private void addExtra(int[] unit) {
		units.add(unit);
		for (int i : unit) {
			if (extra[i] == 0) {
				// Extra units are numbered from 1 by position after the 27 base units, and a cell
				// keeps the first one it joins; on an X board the centre cell lies on both
				// diagonals and keeps 1.
				extra[i] = units.size() - 3 * SIZE;
			}
		}
	}

	/** Every unit as its cells' indices (row * 9 + col): rows, columns, regions, then extra regions. */
	public List<int[]> getUnits() {
		return units;
	}

	public int getSize() {
		return SIZE;
	}

	public int size() {
		return getSize();
	}

	public CellMark getType() {
		return type;
	}

	public CellState getCell(int row, int col) {
		return cells[row * SIZE + col];
	}

	/** A new state clears the cell's check-puzzle mark. */
	public void setCell(int row, int col, CellState state) {
		cells[row * SIZE + col] = state;
		wrong[row * SIZE + col] = false;
	}

	public CellState getState(int row, int col) {
		return getCell(row, col);
	}

	/** What the board shows: nothing while paused. */
	public CellState getDisplayState(int row, int col) {
		// While paused, every cell reads as empty, but the real state is kept.
		return paused ? EMPTY : getCell(row, col);
	}

	public boolean isEditable(int row, int col) {
		return !given[row * SIZE + col];
	}

	public void markWrong(int row, int col) {
		wrong[row * SIZE + col] = true;
	}

	public boolean hasError(int row, int col) {
		return getErrorType(row, col) != ERROR_NONE;
	}

	public int getErrorType(int row, int col) {
		int i = row * SIZE + col;
		// Only a single value can conflict; candidates and empty cells give 0 and skip the unit
		// scan.
		int value = cells[i].getSingleValue();
		if (value != 0) {
			for (int[] unit : units) {
				// Every unit is scanned for membership, so one call reads all units of the board.
				if (contains(unit, i)) {
					for (int j : unit) {
						if (j != i && cells[j].getSingleValue() == value) {
							return ERROR_CONFLICT;
						}
					}
				}
			}
		}
		// A conflict is reported ahead of a wrong mark, so a cell with both reads as
		// ERROR_CONFLICT.
		return wrong[i] ? ERROR_WRONG : ERROR_NONE;
	}

	private static boolean contains(int[] unit, int i) {
		for (int j : unit) {
			if (j == i) {
				return true;
			}
		}
		return false;
	}

	/** Every cell holds one value and none conflicts. */
	public boolean isSolved() {
		for (int i = 0; i < SIZE * SIZE; i++) {
			// Any cell with candidates or with nothing fails at once, before conflicts are
			// checked.
			if (cells[i].getSingleValue() == 0 || getErrorType(i / SIZE, i % SIZE) == ERROR_CONFLICT) {
				return false;
			}
		}
		return true;
	}

	public int getRegion(int row, int col) {
		return region[row * SIZE + col];
	}

	/** Scheme 0 colours cells by region; scheme 1 by the extra region they are in (0 for none). */
	public int getColourIndex(int row, int col) {
		// With no extra regions the colours follow the regions, 0 to 8; otherwise they are 0 for
		// cells outside the extra regions and 1 onward for the cells in them.
		return getColourScheme() == 0 ? getRegion(row, col) : extra[row * SIZE + col];
	}

	public int getColourScheme() {
		return type.getExtraRegions() == 0 ? 0 : 1;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** No board type draws links between cells. */
	public boolean hasLinks() {
		return false;
	}

	public HashSet<CellLink> getLinks() {
		return new HashSet<CellLink>();
	}

	public HashSet<Cell> getCrossedCells() {
		return new HashSet<Cell>();
	}

	/**
	 * The eliminate-values step: removes from every cell's candidates the digits that one of its
	 * units already holds as a value, and returns the seconds that costs, one per candidate removed.
	 */
	public int eliminateValues() {
		int removed = 0;
		for (int i = 0; i < SIZE * SIZE; i++) {
			CellState state = cells[i];
			// Values and empty cells are skipped; only candidate cells are pruned.
			if (!state.isCandidate()) {
				continue;
			}
			for (int[] unit : units) {
				if (contains(unit, i)) {
					for (int j : unit) {
						int value = cells[j].getSingleValue();
						// A digit held in two units shared with the cell, such as the row and the
						// region, is removed once, because state no longer contains it on the
						// second pass.
						if (value != 0 && state.contains(value)) {
							state = state.toggleCandidate(value);
							removed++;
						}
					}
				}
			}
			// When the last candidate is removed the cell becomes empty (0) rather than an empty
			// candidate set.
			cells[i] = state;
		}
		return removed;
	}
}
