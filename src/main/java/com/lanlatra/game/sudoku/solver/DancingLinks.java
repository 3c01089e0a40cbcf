package com.lanlatra.game.sudoku.solver;

import java.util.HashMap;
import java.util.Map;

/**
 * Sparse matrix for Knuth's Dancing Links technique of solving exact cover problems.
 *
 * @param <P> Type of the unique identifier that the rows of the matrix have.
 */
public class DancingLinks<P> {
    /**
     * Number of columns in the matrix. This value changes constantly and must not be used concurrently.
     */
    private int columnCount;

    /**
     * Mapping of row keys to the first node of each row.
     */
    private final Map<P, Node> rowsByKey = new HashMap<P, Node>();

    /**
     * The root node and entry point to traversing the matrix. Its linked columns represent the columns in the matrix.
     */
    private final Column root;

    /**
     * Constructs a new matrix that is initialized to have no rows and no columns.
     */
    public DancingLinks() {
        root = new Column("_ROOT_");
    }

    /**
     * Inserts {@code ins} just before {@code other}, i.e. to the right of the node currently left of {@code other}.
     */
    private static void insertRight(Node other, Node ins) {
        // Keeps both neighbours consistent; when other is a row's first node, ins becomes the last
        // node of that circular row.
        Node l = other.left;
        l.right = ins;
        ins.left = l;
        other.left = ins;
        ins.right = other;
    }

    /**
     * Appends the given node to the last node in the given column.
     */
    private static void appendToColumn(Column col, Node app) {
        // The header's up link marks the column's bottom node, so new nodes always go to the
        // bottom and size grows by one.
        Node l = col.up;
        l.down = app;
        app.up = l;
        col.up = app;
        app.down = col;
        app.column = col;
        col.size++;
    }

    /**
     * Gets the first node (i.e. the one in the leftmost used column) of the row identified by the given key.
     */
    public Node getRow(P key) {
        return rowsByKey.get(key);
    }

    /**
     * Adds a row to the matrix. The {@code columns} array is tested for indices in order (starting at {@code 0}) and a
     * node is added to the matrix in the column identified by each index where {@code true} is found. If {@code data}
     * is not {@code null}, it is associated with the new row and a subsequent call to {@link #getRow(Object)} for key
     * {@code data} will return the first node (i.e. the one in the leftmost used column) in the row.
     *
     * @param data    new row's associated data, used as an identifier if not {@code null}.
     * @param columns array indicating if a node should be created at each column
     * @return First node (i.e. the one in the leftmost used column) in the new row.
     */
    public Node addRow(P data, boolean[] columns) {
        // Columns are walked left to right in step with the array, so columns[i] maps to the i-th
        // header after root.
        Column cur = root;
        Node first = null;

        for (int i = 0; i < columns.length; i++) {
            cur = (Column) cur.right;
            // Wrapping back to root means the array is longer than the number of currently linked
            // columns.
            if (cur == root) {
                throw new IllegalArgumentException("Too many columns");
            }

            if (columns[i]) {
                Node n = new Node(data);
                appendToColumn(cur, n);
                if (first != null) {
                    insertRight(first, n);
                } else {
                    first = n;
                }
            }
        }

        // The walk must end on the last column, so a shorter array is rejected. A row with no true
        // entries returns null.
        if (cur.right != root) {
            throw new IllegalArgumentException("Not enough columns");
        }

        // A repeated key replaces the earlier mapping, and a row with no nodes maps its key to
        // null.
        if (data != null)
            rowsByKey.put(data, first);
        return first;
    }

    /**
     * Returns the root of the matrix, which is its column header containing no data and is only linked to the actual
     * column headers in the header row.
     */
    public Column getRoot() {
        return root;
    }

    /**
     * Hides the row belonging to the given node.
     */
    public void hideRow(Node node) {
        // Covers every column the row touches, starting with the given node's column and moving
        // right.
        assert !(node instanceof Column);
        coverColumn(node.column);
        for (Node nn = node.right; nn != node; nn = nn.right) {
            coverColumn(nn.column);
        }
    }

    /**
     * Adds a new empty column to the right of all existing columns.
     */
    public void addColumn(Column column) {
        // Inserting before root places the column at the far right of the header list.
        insertRight(root, column);
        columnCount++;
    }

    /**
     * Returns the number of columns in the matrix. The value dynamically changes during search and may only be used
     * outside of search.
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Covers the given column, unlinking it and all accessible rows from the matrix.
     */
    public void coverColumn(Column column) {
        // Only the header is unlinked sideways; its own nodes keep their vertical links so
        // uncoverColumn can walk them again.
        column.right.left = column.left;
        column.left.right = column.right;

        for (Node row = column.down; row != column; row = row.down) {
            // Each other node in the row leaves its column, whose size drops by one; the covered
            // column's own size is untouched.
            for (Node cand = row.right; cand != row; cand = cand.right) {
                cand.down.up = cand.up;
                cand.up.down = cand.down;
                cand.column.size--;
            }
        }

        columnCount--;
    }

    /**
     * Uncovers the given column, relinking it and all accessible rows to the matrix.
     */
    public void uncoverColumn(Column column) {
        // Exact reverse of coverColumn, bottom to top and right to left; unlinked nodes still hold
        // their old neighbours for relinking.
        for (Node row = column.up; row != column; row = row.up) {
            for (Node cand = row.left; cand != row; cand = cand.left) {
                cand.column.size++;
                cand.up.down = cand;
                cand.down.up = cand;
            }
        }

        column.left.right = column;
        column.right.left = column;

        columnCount++;
    }
}
