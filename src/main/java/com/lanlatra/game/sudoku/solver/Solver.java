/*
 * Runs a depth-first Dancing Links search, leaving acceptance and completion to a RowChooser. At
 * each level it covers the column the comparator ranks lowest, then tries that column's rows. For
 * each row it covers the row's other columns before recursing and uncovers them afterwards. The
 * search stops at the first false returned by the chooser.
 */
package com.lanlatra.game.sudoku.solver;

import java.util.Comparator;

/**
 * <p>Solves an exact cover problem using the Dancing Links technique described by Knuth.</p>
 */
public class Solver {
    /**
     * Orders columns by current size, so the column with the fewest remaining rows comes first.
     * For example, sizes 3 and 1 give 3 - 1 = 2, which ranks the second column first.
     */
    private static final Comparator<Column> defaultComparator = new Comparator<Column>() {
        public int compareSizes(Column c1, Column c2) {
            return c1.size - c2.size;
        }

        @Override
        public int compare(Column obj1, Column obj2) {
            return compareSizes(obj1, obj2);
        }
    };

    private final DancingLinks<?> matrix;
    private final RowChooser chooser;
    private final Comparator<Column> order;
    private final SolutionListener listener;

    public Solver(DancingLinks<?> matrix, RowChooser chooser, Comparator<Column> order, SolutionListener listener) {
        Comparator<Column> comparator;
        if (matrix == null) {
            throw new NullPointerException();
        }
        if (chooser == null) {
            throw new NullPointerException();
        }

        if (order != null) {
            comparator = order;
        } else {
            comparator = defaultComparator;
        }

        this.matrix = matrix;

        this.chooser = chooser;
        this.order = comparator;
        this.listener = listener;
    }

    private Column pickColumn(Column root) {
        Column best = null;
        Column col = (Column) root.right;

        while (col != root) {
            // The strict less-than keeps the leftmost column on ties.
            best = (best == null || order.compare(col, best) < 0) ? col : best;
            col = (Column) col.right;
        }

        return best;
    }

    private boolean search() {
        Column root = matrix.getRoot();
        boolean ok = true;

        if (matrix.getColumnCount() == 0) {
            ok = chooser.isComplete();
        } else {
            Column c = pickColumn(root);
            matrix.coverColumn(c);

            Node[] set = collectRows(c);
            for (Node r : set) {
                if (!(ok = chooser.selectRow(r))) {
                    break;
                }

                for (Node n = r.right; n != r; n = n.right) {
                    matrix.coverColumn(n.column);
                }

                ok = search();

                // Uncovering walks left, the reverse of the rightward covering, so links are
                // restored in the opposite order to their removal.
                for (Node n = r.left; n != r; n = n.left) {
                    matrix.uncoverColumn(n.column);
                }

                chooser.deselectRow(r);

                if (!ok) {
                    break;
                }
            }

            matrix.uncoverColumn(c);
        }
        return ok;
    }

    private Node[] collectRows(Column column) {
        // Collecting rows up front fixes the order in which they are tried while covering changes
        // the links.
        Node[] res = new Node[column.size];
        Node node = column.down;
        int resi = 0;

        while (node != column) {
            res[resi] = node;
            node = node.down;
            resi++;
        }
        if (listener != null) {
            listener.onSolution(res);
        }

        return res;
    }

    public void solve() {
        search();
    }
}
