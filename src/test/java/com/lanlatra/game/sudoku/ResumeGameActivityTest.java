/*
 * Checks the saved-games list, the play-time and age formats it shows, and how PlayerStats counts
 * solves. setUp resets the singletons and then takes PlayerStats for the application, so the games
 * saved here are the ones the activity lists. Rows are built through the adapter directly and
 * compared as a set, because the list order is not asserted. One tap must resume the built-in game
 * with its source, number and resume flag.
 */
package com.lanlatra.game.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlatra.game.sudoku.data.PlayerStats;
import com.lanlatra.game.sudoku.model.CellMark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ResumeGameActivityTest {
	private PlayerStats stats;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		stats = PlayerStats.getInstance(RuntimeEnvironment.getApplication());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsSavedGamesAndResumesTheTappedOne() {
		// Eighty-one comma-separated zeros, the cell text of an empty board.
		String cells = "0" + ",0".repeat(80);
		// 125000 ms shows as 2:05; the custom game's 3725000 ms is 1 h 2 min 5 s and shows as
		// 1:02:05.
		stats.saveGame("standard_x_3", 2, CellMark.STANDARD_X, 125000, cells);
		String custom = stats.addCustomPuzzle("Mine", "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79");
		stats.saveGame(custom, 0, CellMark.STANDARD, 3725000, cells);

		ResumeGameActivity activity = Robolectric.buildActivity(ResumeGameActivity.class).setup().get();
		ListView list = activity.getListView();
		assertEquals(2, list.getAdapter().getCount());
		Set<String> rows = new HashSet<String>();
		// Keeps the adapter index of the built-in game, so the tap below hits it whatever the
		// order.
		int builtInRow = -1;
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.save_game_difficulty) + "|" + text(row, R.id.save_game_title) + "|"
					+ text(row, R.id.save_game_timer) + "|" + text(row, R.id.save_game_modified));
			assertTrue(((ImageView) row.findViewById(R.id.save_game_icon)).getDrawable() != null);
			// Puzzle number 2 of the built-in set appears as "#3", and custom number 0 as "#1":
			// rows count from one.
			builtInRow = text(row, R.id.save_game_difficulty).startsWith("Hard") ? i : builtInRow;
		}
		assertEquals(Set.of("Hard #3|Standard X|2:05|just now", "Mine #1|Standard|1:02:05|just now"), rows);

		shadowOf(list).performItemClick(builtInRow);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SudokuActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("standard_x_3", started.getStringExtra(IntentExtras.EXTRA_SOURCE));
		assertEquals(2, started.getIntExtra(IntentExtras.EXTRA_NUMBER, -1));
		assertTrue(started.getBooleanExtra(IntentExtras.EXTRA_RESUME, false));

		activity.findViewById(R.id.backButton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closesAtOnceWithNoSavedGame() {
		// With nothing saved, the activity finishes during setup.
		assertTrue(Robolectric.buildActivity(ResumeGameActivity.class).setup().get().isFinishing());
	}

	@Test
	public void formatsPlayTimesAndAges() {
		// 59999 ms shows 0:59, so partial seconds are dropped, and the hours field appears only
		// from 3600000 ms.
		assertEquals("0:59", TimeFormatter.format(59999));
		assertEquals("59:59", TimeFormatter.format(3599000));
		assertEquals("1:00:00", TimeFormatter.format(3600000));
		assertEquals("12:01:02", TimeFormatter.format(12 * 3600000L + 62000));
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// A "now" far from zero keeps now minus each age positive.
		long now = 100L * 24 * 3600000;
		long minute = 60000, hour = 60 * minute, day = 24 * hour;
		String[] expected = {"just now", "1 minute ago", "5 minutes ago", "1 hour ago", "5 hours ago",
				"yesterday", "2 days ago", "4 days ago", "1 week ago", "3 weeks ago"};
		// Ages at the boundaries: 59 s is still "just now", 90 s is one minute, 90 minutes one
		// hour, 30 hours "yesterday", 50 hours two days, and 10 days one week, so each unit rounds
		// down.
		long[] ages = {59000, 90000, 5 * minute, 90 * minute, 5 * hour, 30 * hour, 50 * hour, 4 * day, 10 * day, 21 * day};
		for (int i = 0; i < ages.length; i++) {
			assertEquals(expected[i], TimeFormatter.formatElapsed(res, now, now - ages[i]));
		}
	}

	@Test
	public void scoreCountsAPuzzleSolvedTwiceOnce() {
		stats.recordSolve("standard_n_1", 0);
		stats.recordSolve("standard_n_1", 0);
		stats.recordSolve("standard_n_1", 1);
		// The score counts distinct puzzles (2) while the solved count counts every solve (3);
		// with 0 and 1 solved, firstUnsolved returns 2.
		assertEquals(2, stats.getScore());
		assertEquals(3, stats.getSolvedCount());
		assertTrue(stats.isSolved("standard_n_1", 1));
		assertEquals(2, stats.firstUnsolved("standard_n_1", 3));
	}
}
