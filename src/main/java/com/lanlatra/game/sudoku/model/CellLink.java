/*
 * Holds a link from one cell to another, with value equality.
 */
package com.lanlatra.game.sudoku.model;

/**
 * A line drawn between two cells.
 */
public final class CellLink {
	public final Cell start;
	public final Cell end;

	public CellLink(Cell start, Cell end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public boolean equals(Object o) {
		// Equality is directional: a link from a to b does not equal a link from b to a.
		return o instanceof CellLink && ((CellLink) o).start.equals(start) && ((CellLink) o).end.equals(end);
	}

	@Override
	public int hashCode() {
		return start.hashCode() * 97 + end.hashCode();
	}
}
