/*
 * Drives the new-game screen and the custom-puzzle dialog through Robolectric, then checks which
 * puzzle each one starts and what it stores. startWith builds a fresh NewGameActivity, sets its
 * three spinners, clicks start and returns the intent the shadow recorded. typePuzzle fills the
 * text field of the latest alert dialog and presses its positive button. setUp resets the
 * singletons, so PlayerStats progress from one test never reaches the next. The downloaded-set
 * test writes its puzzle file under the emulated external storage before it launches the main
 * menu.
 */
package com.lanlatra.game.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanlatra.game.sudoku.data.PlayerStats;
import com.lanlatra.game.sudoku.puzzle.PuzzleIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class NewGameActivityTest {
	/**
	 * Eighty-one characters with '.' for a blank; PuzzleTest asserts that the same text has
	 * exactly one solution.
	 */
	private static final String CLASSIC = "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	/**
	 * The three arguments are spinner positions, not values: positions 1, 1 and 2 yield the source
	 * "squiggly_x_3", as the first test asserts.
	 */
	private static Intent startWith(int grid, int extra, int difficulty) {
		NewGameActivity activity = Robolectric.buildActivity(NewGameActivity.class).setup().get();
		((Spinner) activity.findViewById(R.id.gridSpinner)).setSelection(grid);
		((Spinner) activity.findViewById(R.id.extraRegionsSpinner)).setSelection(extra);
		((Spinner) activity.findViewById(R.id.difficultySpinner)).setSelection(difficulty);
		activity.findViewById(R.id.startNewGameButton).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call of
		// startWith sees only its own start.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startsTheFirstUnsolvedPuzzleOfTheChosenSet() {
		Intent started = startWith(1, 1, 2);
		assertEquals(SudokuActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("squiggly_x_3", started.getStringExtra(IntentExtras.EXTRA_SOURCE));
		assertEquals(0, started.getIntExtra(IntentExtras.EXTRA_NUMBER, -1));

		// A second, unstarted NewGameActivity serves only as the Context for the singleton; once
		// puzzle 0 is solved, the same spinner choices must move on to puzzle 1.
		PlayerStats.getInstance(Robolectric.buildActivity(NewGameActivity.class).get()).recordSolve("squiggly_x_3", 0);
		assertEquals(1, startWith(1, 1, 2).getIntExtra(IntentExtras.EXTRA_NUMBER, -1));
	}

	private static AlertDialog typePuzzle(String text) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.customContent)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void customGameStartsAValidPuzzleAndRefusesTheRest() {
		MainActivity main = MainActivityTest.launch();
		main.openCustomGame();
		// A solved grid less the four corners of a rectangle whose two digits may swap: two solutions.
		char[] twoSolutions = "534678912672195348198342567859761423426853791713924856961537284287419635345286179".toCharArray();
		// Indices are row*9+col: 32 and 35 are row 3, columns 5 and 8; 41 and 44 are row 4, the
		// same columns.
		for (int cell : new int[] {32, 35, 41, 44}) {
			twoSolutions[cell] = '.';
		}
		// Three rejects: 80 characters, a repeated 5 in the first row, and a grid with two
		// solutions.
		String[] invalid = {CLASSIC.substring(1), "535" + CLASSIC.substring(3), new String(twoSolutions)};
		for (String text : invalid) {
			ShadowToast.reset();
			AlertDialog dialog = typePuzzle(text);
			// The typed text is the assertion label, so a failure names the input that got
			// through.
			assertEquals(text, "Not a valid puzzle: 81 digits, . or 0 for a blank, with one solution.", ShadowToast.getTextOfLatestToast());
			// The dialog stays open and nothing starts, so the player can correct the text in
			// place.
			assertTrue(dialog.isShowing());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		// A space and a newline are typed mid-puzzle; the stored puzzle equals CLASSIC without
		// them, so whitespace is dropped before the check.
		AlertDialog dialog = typePuzzle(CLASSIC.substring(0, 40) + " \n" + CLASSIC.substring(40));
		assertFalse(dialog.isShowing());
		Intent started = shadowOf(main).getNextStartedActivity();
		String source = started.getStringExtra(IntentExtras.EXTRA_SOURCE);
		assertTrue(PuzzleIds.isCustom(source));
		assertTrue(DisplayHelper.getSavedName(PlayerStats.getInstance(main), source).startsWith("Custom "));
		assertEquals(CLASSIC, PlayerStats.getInstance(main).getCustomPuzzle(source));
	}

	@Test
	public void showsAndStartsTheFirstUnsolvedPuzzleOfADownloadedSet() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Sudoku/Puzzles");
		dir.mkdirs();
		FileWriter out = new FileWriter(new File(dir, "daily.osp"));
		// Two puzzles, one per line; the second is CLASSIC with every 5 blanked.
		out.write(CLASSIC + "\n" + CLASSIC.replace('5', '.'));
		out.close();
		MainActivity main = MainActivityTest.launch();
		// With puzzle 0 solved, the dialog must show the second line and start number 1.
		PlayerStats.getInstance(main).recordSolve("daily.osp", 0);
		new CustomGameDialog(main, PlayerStats.getInstance(main)).show(PuzzleIds.idOf("daily"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(CLASSIC.replace('5', '.'), ((EditText) dialog.findViewById(R.id.customContent)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals("daily.osp", started.getStringExtra(IntentExtras.EXTRA_SOURCE));
		assertEquals(1, started.getIntExtra(IntentExtras.EXTRA_NUMBER, -1));
	}
}
