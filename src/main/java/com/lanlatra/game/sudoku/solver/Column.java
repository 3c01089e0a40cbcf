package com.lanlatra.game.sudoku.solver;

/**
 * Represents a single column in the sparse matrix.
 */
public class Column extends Node {
    private String name;
    /**
     * Number of nodes in this column. Dynamically changes during search. Should not be used concurrently.
     */
    int size;

    /**
     * A header anchors the circular vertical list of its own nodes; size counts those nodes and
     * starts at zero.
     */
    public Column(String colName) {
        super(null);
        name = colName;
        size = 0;
    }

    public Column(String colName, Object data) {
        super(data);
        name = colName;
        size = 0;
    }

    /**
     * Returns the current size of the column. Should not be used concurrently.
     */
    public int getSize() {
        return size;
    }

    @Override
    public String toString() {
        return name + " (" + size + ")";
    }
}
