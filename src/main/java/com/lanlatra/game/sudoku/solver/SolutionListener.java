package com.lanlatra.game.sudoku.solver;

/**
 * Receives the candidate rows of each column chosen during search, before they are tried in array order.
 */
public interface SolutionListener {
    /**
     * Reordering this array in place changes the order search tries rows.
     */
    void onSolution(Node[] set);
}
