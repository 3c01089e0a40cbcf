/*
 * Packs a cell's contents into one immutable int: bits 1 to 9 flag digits, and bit 10 marks the
 * digits as candidates. Each change returns a new instance.
 */
package com.lanlatra.game.sudoku.model;

/**
 * A cell's digits as bits 1 to 9, and whether they are candidates (pencil marks) rather than a
 * value. getValue() gives the whole state, and new CellState(getValue()) equals it.
 */
public final class CellState {
	/**
	 * This flag sits above the digit bits, and bit 0 is never set by of or toggleCandidate.
	 */
	private static final int CANDIDATE = 1 << 10;
	private final int state;

	public CellState(int state) {
		this.state = state;
	}

	/** The value digit alone. */
	public static CellState of(int digit) {
		return new CellState(1 << digit);
	}

	/** These candidates with digit added or removed; a value is replaced by candidates. */
	public CellState toggleCandidate(int digit) {
		// A value is dropped and replaced by an empty candidate set before the toggle. For
		// example, value 5 (state 32) toggled with 3 becomes CANDIDATE | 8, the candidate 3 alone.
		int digits = (isCandidate() ? state : CANDIDATE) ^ (1 << digit);
		// Removing the last candidate yields 0 rather than the bare flag, so an empty cell always
		// equals new CellState(0).
		return new CellState(digits == CANDIDATE ? 0 : digits);
	}

	public int getValue() {
		return state;
	}

	/** The i-th digit held, in ascending order. */
	public int getValue(int i) {
		for (int d = 1; d <= 9; d++) {
			// i counts down only on digits held, so the i-th one found is returned; past the last
			// digit the loop falls through to the throw.
			if (contains(d) && i-- == 0) {
				return d;
			}
		}
		throw new IndexOutOfBoundsException();
	}

	public int getCount() {
		// The candidate flag is masked out, so only digits are counted.
		return Integer.bitCount(state & ~CANDIDATE);
	}

	public boolean isEmpty() {
		return getCount() == 0;
	}

	public boolean isCandidate() {
		return (state & CANDIDATE) != 0;
	}

	/** The single value of a cell that holds one, else 0. */
	public int getSingleValue() {
		return getCount() == 1 && !isCandidate() ? getValue(0) : 0;
	}

	public boolean contains(Integer digit) {
		// A null digit or one outside 1 to 9 is never contained, without shifting by it.
		return digit != null && digit >= 1 && digit <= 9 && (state & (1 << digit)) != 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CellState && ((CellState) o).state == state;
	}

	@Override
	public int hashCode() {
		return state;
	}
}
