package com.lanlatra.game.sudoku.solver;

/**
 * Basic nodes that form the matrix. The same class is used for all non-header nodes. For convenience, the {@link
 * #column} reference is only used in non-header nodes. The root node and column header nodes leave it {@code null}.
 */
public class Node {
    Column column;
    /**
     * Every link starts pointing at the node itself, so a lone node is already a valid one-element
     * circular list in both directions.
     */
    Node up = this;
    Node down = this;
    Node left = this;
    Node right = this;
    private final Object data;

    /**
     * Constructs a new node.
     *
     * @param d optional data object this node represents. Used when associating rows with data.
     */
    public Node(Object d) {
        data = d;
    }

    /**
     * Returns the data object this node represents.
     */
    public Object getData() {
        return data;
    }
}
