package com.lanlatra.game.sudoku.solver;

/**
 * Encapsulates the strategy of selecting rows in order to solve an exact cover problem.
 */
public interface RowChooser {
    /**
     * Tests whether the solution is complete. It is assumed that rows were selected correctly before.
     *
     * @return Whether the solution is complete.
     */
    boolean isComplete();

    /**
     * <p>Selects the given row. Should be called before {@link Solver} covers the columns in the row itself.</p>
     * <p>The method must return whether the row is acceptable. If {@code false} is returned, search is stopped and the
     * method {@link #deselectRow(Node)} must not be called with the same parameter.</p>
     *
     * @param node The row to select.
     * @return Whether the row is currently acceptable.
     */
    boolean selectRow(Node node);

    /**
     * Deselects the given row. Should be called after {@link Solver} uncovers the columns in the row itself. Is not
     * called if {@link #selectRow(Node)} returns {@code false}.
     *
     * @param node The row to deselect.
     */
    void deselectRow(Node node);
}
