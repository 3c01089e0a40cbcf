/*
 * Checks, under Robolectric, how puzzle sets load and how puzzle ids are built and read. The first
 * test loads every built-in set for each cell mark at levels 1 to 5 and solves each puzzle. The
 * second writes a two-line .osp file to external storage and loads it by name. The third checks
 * what kind of id each builder makes. The tests share only the application context.
 */
package com.lanlatra.game.sudoku.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.lanlatra.game.sudoku.model.CellMark;
import com.lanlatra.game.sudoku.model.Puzzle;
import com.lanlatra.game.sudoku.solver.SudokuSolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class PuzzleLoaderTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void everyBuiltInPuzzleHasOneSolutionAndHarderLevelsGiveLess() {
		for (CellMark mark : CellMark.values()) {
			// Starting at MAX_VALUE lets level 1 always pass. It is reset for each mark, so levels
			// are compared only within one mark.
			int previousGivens = Integer.MAX_VALUE;
			for (int difficulty = 1; difficulty <= 5; difficulty++) {
				String id = PuzzleIds.builtIn(mark, difficulty);
				PuzzleInfo info = PuzzleLoader.load(context, id);
				assertEquals(mark, info.getType());
				assertEquals(difficulty, info.getDifficulty());
				assertTrue(id, info.getCount() >= 3);
				int givens = 0;
				for (int n = 0; n < info.getCount(); n++) {
					Puzzle puzzle = info.getPuzzle(n);
					// A fresh solver is used for each puzzle, and solve must return 1 every time.
					assertEquals(id + " #" + n, 1, new SudokuSolver().solve(puzzle));
					for (int cell = 0; cell < 81; cell++) {
						givens += puzzle.isEditable(cell / 9, cell % 9) ? 0 : 1;
					}
				}
				assertTrue(id, givens < previousGivens);
				previousGivens = givens;
			}
		}
	}

	@Test
	public void loadsAnOspFileAsAnExtendedSet() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Sudoku/Puzzles");
		dir.mkdirs();
		FileWriter out = new FileWriter(new File(dir, "daily.osp"));
		String classic = "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";
		// The second line has each 5 turned into 0, so cell 0,0, a 5 in the first line, must
		// become editable in puzzle 1.
		out.write(classic + "\n" + classic.replace('5', '0'));
		// Closing flushes the text before the loader reads the file.
		out.close();
		PuzzleInfo info = PuzzleLoader.load(context, PuzzleIds.idOf("daily"));
		assertEquals(2, info.getCount());
		assertEquals(CellMark.STANDARD, info.getType());
		assertTrue(info.getPuzzle(1).isEditable(0, 0));
	}

	@Test
	public void idsTellTheirKind() {
		String extended = PuzzleIds.idOf("daily");
		assertTrue(PuzzleIds.isExtended(extended));
		assertFalse(PuzzleIds.isCustom(extended));
		String builtIn = PuzzleIds.builtIn(CellMark.SQUIGGLY_HYPER, 5);
		// A built-in id is the mark's short name followed by the level, as in squiggly_h_5.
		assertEquals("squiggly_h_5", builtIn);
		assertFalse(PuzzleIds.isExtended(builtIn));
		assertFalse(PuzzleIds.isCustom(builtIn));
		assertEquals(CellMark.SQUIGGLY_HYPER, PuzzleIds.markOf(builtIn));
		assertTrue(PuzzleIds.isCustom(PuzzleIds.custom(3)));
		assertEquals(3, PuzzleIds.customRow(PuzzleIds.custom(3)));
	}
}
