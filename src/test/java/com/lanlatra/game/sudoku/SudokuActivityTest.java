/*
 * Plays the game screen by taps, as a player would. touch turns a cell into its on-screen centre
 * and sends a down and an up there; enter then taps a keypad digit; chooseFromMenu opens the popup
 * menu and clicks a row by its title. setUp launches the main menu before each test and starts
 * puzzle 0 of "standard_n_1" fresh, while start(true) rebuilds the activity from the saved game.
 * start replaces controller, activity, view and board each time, so tests read them again after a
 * restart. Solutions come from SudokuSolver rather than being written out, so the tests hold for
 * whatever that set's first puzzle is.
 */
package com.lanlatra.game.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lanlatra.game.sudoku.ads.AdManager2;
import com.lanlatra.game.sudoku.data.PlayerStats;
import com.lanlatra.game.sudoku.model.Cell;
import com.lanlatra.game.sudoku.model.CellState;
import com.lanlatra.game.sudoku.model.Puzzle;
import com.lanlatra.game.sudoku.solver.SudokuSolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SudokuActivityTest {
	/**
	 * DIGITS[d - 1] is the key for digit d: DIGITS[6] is input_7.
	 */
	private static final int[] DIGITS = {
			R.id.input_1, R.id.input_2, R.id.input_3, R.id.input_4, R.id.input_5,
			R.id.input_6, R.id.input_7, R.id.input_8, R.id.input_9
	};
	private ActivityController<SudokuActivity> controller;
	private SudokuActivity activity;
	private SudokuPuzzleView view;
	private Puzzle board;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		// The main menu comes first and keeps the player's progress.
		MainActivityTest.launch();
		start(false);
	}

	private void start(boolean resume) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SudokuActivity.class)
				.putExtra(IntentExtras.EXTRA_SOURCE, "standard_n_1").putExtra(IntentExtras.EXTRA_NUMBER, 0)
				.putExtra(IntentExtras.EXTRA_RESUME, resume);
		controller = Robolectric.buildActivity(SudokuActivity.class, intent).setup();
		activity = controller.get();
		view = (SudokuPuzzleView) activity.findViewById(R.id.viewPuzzle);
		// Taken right after setup, so after start(true) it is the resumed board.
		board = activity.getBoard();
	}

	private void touch(int row, int col) {
		PointF p = view.cellCenter(new Cell(row, col));
		// The arguments are down time, event time, action, x, y and meta state; down and up at one
		// point make a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	private void enter(int row, int col, int digit) {
		touch(row, col);
		activity.findViewById(DIGITS[digit - 1]).performClick();
	}

	private View key(int digit) {
		return activity.findViewById(DIGITS[digit - 1]);
	}

	private static boolean inState(View v, int attr) {
		// getDrawableState lists the state attributes currently set, so membership tells whether a
		// key is drawn checked or highlighted.
		for (int state : v.getDrawableState()) {
			if (state == attr) {
				return true;
			}
		}
		return false;
	}

	/** Opens the menu by its button, as a player does, and picks an item from the panel that opens. */
	private void chooseFromMenu(String title) {
		activity.findViewById(R.id.menupanel_gameview).performClick();
		// The menu opens in its own window, and the last view the window manager holds is taken as
		// that panel.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		AbsListView list = find(windows.get(windows.size() - 1));
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
		}
		// Also asserts that the last item reads Pause or Resume, matching the board's pause state.
		assertEquals(List.of("Check puzzle", "Eliminate values", board.isPaused() ? "Resume" : "Pause"), titles);
		list.performItemClick(null, titles.indexOf(title), 0);
	}

	/**
	 * Depth-first search that returns the first AbsListView found, or null; the loop condition
	 * stops at views that are not groups.
	 */
	private static AbsListView find(View view) {
		if (view instanceof AbsListView) {
			return (AbsListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AbsListView list = find(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	@Test
	public void playsAPuzzleToTheEnd() {
		SudokuSolver solver = new SudokuSolver();
		// A unique solution is required before its grid is used to fill the board.
		assertEquals(1, solver.solve(board));
		int[][] solution = solver.getSolution();

		enter(0, 1, 1);
		assertEquals(new Cell(0, 1), view.getSelection());
		assertEquals(CellState.of(1), board.getCell(0, 1));
		// After an entry, the highlight follows the digit and its key is drawn checked.
		assertEquals(Integer.valueOf(1), view.getHighlightValue());
		assertTrue(inState(key(1), R.attr.state_checked));
		activity.findViewById(R.id.undo).performClick();
		assertTrue(board.getCell(0, 1).isEmpty());
		activity.findViewById(R.id.redo).performClick();
		assertEquals(CellState.of(1), board.getCell(0, 1));

		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 9; col++) {
				// Only editable cells are filled, so the givens stay untouched and the last entry
				// completes the board.
				if (board.isEditable(row, col)) {
					enter(row, col, solution[row][col]);
				}
			}
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.congratsContent).getVisibility());
		assertTrue(((TextView) activity.findViewById(R.id.labelCongrats)).getText().toString().startsWith("Solved in "));
		// The keypad is disabled once the puzzle is solved.
		assertFalse(key(1).isEnabled());
		PlayerStats stats = PlayerStats.getInstance(activity);
		assertTrue(stats.isSolved("standard_n_1", 0));
		// Pausing a solved game leaves no saved game behind for it.
		controller.pause();
		assertNull(stats.getGame("standard_n_1", 0));
	}

	@Test
	public void resumesTheSavedCellsAndTimer() {
		enter(0, 1, 6);
		activity.findViewById(R.id.btn_pencil).performClick();
		enter(0, 4, 3);
		// 5500 ms of looper time shows "0:05", with the partial second dropped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		assertEquals("0:05", ((TextView) activity.findViewById(R.id.labelTimer)).getText().toString());
		// A full teardown saves the game; the play time stored in AdManager2's game data must be
		// within 100 ms of 5500.
		controller.pause().stop().destroy();
		assertEquals(5500, AdManager2.getInstance(activity).getGameData().getPlayTime(), 100);

		start(true);
		assertEquals(CellState.of(6), board.getCell(0, 1));
		// Candidate marks survive the resume as well as the value.
		assertEquals(new CellState(0).toggleCandidate(3), board.getCell(0, 4));
		assertEquals(5500, activity.getTimer().getElapsed(), 100);
	}

	@Test
	public void pencilModeTogglesCandidates() {
		View pencil = activity.findViewById(R.id.btn_pencil);
		pencil.performClick();
		assertTrue(inState(pencil, R.attr.state_checked));
		enter(0, 1, 2);
		// DIGITS[6] adds candidate 7; DIGITS[1] then removes 2, since a second press toggles it
		// off.
		activity.findViewById(DIGITS[6]).performClick();
		assertEquals(new CellState(0).toggleCandidate(2).toggleCandidate(7), board.getCell(0, 1));
		activity.findViewById(DIGITS[1]).performClick();
		assertEquals(new CellState(0).toggleCandidate(7), board.getCell(0, 1));
		pencil.performClick();
		assertFalse(inState(pencil, R.attr.state_checked));
		activity.findViewById(DIGITS[6]).performClick();
		// With pencil off, digit 7 replaces the candidates with the value 7.
		assertEquals(CellState.of(7), board.getCell(0, 1));
	}

	@Test
	public void aGivenCellTakesNoInput() {
		touch(0, 0);
		assertFalse(board.isEditable(0, 0));
		for (int digit = 1; digit <= 9; digit++) {
			assertFalse(key(digit).isEnabled());
		}
		// Touching the given (0, 0) disables all keys but still sets the highlight to the given's
		// digit, 4 here.
		assertEquals(Integer.valueOf(4), view.getHighlightValue());
		touch(0, 1);
		assertTrue(key(1).isEnabled());
	}

	@Test
	public void pauseFromTheMenuHoldsTheTimerAndKeypadUntilResume() {
		touch(0, 1);
		chooseFromMenu("Pause");
		long paused = activity.getTimer().getElapsed();
		// Time passes, as between two taps: the closed menu is built anew meanwhile.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The clock stands still for 3 s while paused, and the keypad stays off until Resume.
		assertEquals(paused, activity.getTimer().getElapsed());
		assertFalse(key(1).isEnabled());
		chooseFromMenu("Resume");
		assertTrue(key(1).isEnabled());
	}

	@Test
	public void eliminateValuesThenUndo() {
		activity.findViewById(R.id.btn_pencil).performClick();
		// Row 0 holds 6 and the box 8: of 3, 6 and 8 only 3 stays, and the two removed cost 2 s.
		enter(0, 1, 3);
		// DIGITS[5] is 6 and DIGITS[7] is 8, so the cell holds the candidates 3, 6 and 8.
		activity.findViewById(DIGITS[5]).performClick();
		activity.findViewById(DIGITS[7]).performClick();
		long before = activity.getTimer().getElapsed();
		chooseFromMenu("Eliminate values");
		assertEquals(new CellState(0).toggleCandidate(3), board.getCell(0, 1));
		// 2000 ms for two removed candidates; PuzzleTest charges the same, 1000 ms for each one
		// removed.
		assertEquals(before + 2000, activity.getTimer().getElapsed());
		activity.findViewById(R.id.undo).performClick();
		// Undo brings back all three candidates.
		assertEquals(3, board.getCell(0, 1).getCount());
	}

	@Test
	public void checkPuzzleMarksAWrongEntryAndCountsTheCheck() {
		SudokuSolver solver = new SudokuSolver();
		solver.solve(board);
		// The correct value at (0, 1) ensures (2, 0) is the only wrong cell.
		enter(0, 1, solver.getSolution()[0][1]);
		// (2, 0) may hold 1, 6 or 9 by its units; the solution has one of them.
		for (int digit : new int[] {1, 6, 9}) {
			// The two wrong digits are entered in turn, and the later one stays in the cell.
			if (digit != solver.getSolution()[2][0]) {
				enter(2, 0, digit);
			}
		}
		// A wrong digit that repeats nothing in its units is not flagged until a check.
		assertFalse(board.hasError(2, 0));
		// clickMenuItem picks by id and does not go through the popup panel.
		shadowOf(activity).clickMenuItem(SudokuActivity.MENU_CHECK);
		assertEquals(Puzzle.ERROR_WRONG, board.getErrorType(2, 0));
		assertFalse(board.hasError(0, 1));
		assertEquals("Some entries are wrong.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AdManager2.getInstance(activity).getGameData().getErrorChecks());
		// One check is counted and costs 3 points.
		assertEquals(-3, AdManager2.getInstance(activity).getGameData().getPoints());
	}

	@Test
	public void aConflictingDigitIsFlaggedOnTheBoardAndKeypad() {
		// Row 0 already holds a 4.
		enter(0, 1, 4);
		assertEquals(Puzzle.ERROR_CONFLICT, board.getErrorType(0, 1));
		// Both cells holding the repeated 4 are flagged, and key 4 is highlighted while key 3 is
		// not.
		assertEquals(Puzzle.ERROR_CONFLICT, board.getErrorType(0, 0));
		assertTrue(inState(key(4), R.attr.state_ishighlighted));
		assertFalse(inState(key(3), R.attr.state_ishighlighted));
		enter(0, 1, 3);
		// Replacing the 4 with 3 clears the flag on the given too, and key 4 loses its highlight.
		assertFalse(board.hasError(0, 0));
		assertFalse(inState(key(4), R.attr.state_ishighlighted));
	}
}
