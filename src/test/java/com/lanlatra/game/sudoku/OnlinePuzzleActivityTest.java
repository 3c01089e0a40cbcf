/*
 * Tests what the parameter server feeds: the main menu's welcome note and the Update button of the
 * online puzzle screen. startServer runs a local ParameterServer over stubs/params on the port
 * named in the app's parameter_server string. Tests that never start it check the behaviour when
 * nothing is listening. parameter reads the same stub files the server serves, so expected values
 * follow the stub data instead of being copied here. tearDown stops any started server so the port
 * is free for the next test.
 */
package com.lanlatra.game.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import paramserver.ParameterServer;

@RunWith(RobolectricTestRunner.class)
public class OnlinePuzzleActivityTest {
	/**
	 * Resolved to an absolute path once, against the working directory, so the server and
	 * parameter read the same files.
	 */
	private static final File PARAMS = new File("stubs/params").getAbsoluteFile();
	private ParameterServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private void startServer() throws Exception {
		// The port comes from the same string resource the app connects to, so the app and the
		// server meet on one port.
		server = new ParameterServer(PARAMS, new URL(RuntimeEnvironment.getApplication().getString(R.string.parameter_server)).getPort());
	}

	private static List<String> parameter(String name) throws Exception {
		// Trims the stub file and splits it on "_": content "a_b" gives [a, b]. For "puzzles" this
		// lists the set names; for a set, element 0 holds its puzzle text.
		return Arrays.asList(new String(Files.readAllBytes(new File(PARAMS, name).toPath()), StandardCharsets.UTF_8).trim().split("_"));
	}

	/** The welcome note after the refresh timer's first tick. */
	private static String welcomeNote() throws Exception {
		MainActivity main = MainActivityTest.launch();
		// Real time has to pass for the timer's first tick; idle then runs whatever work has been
		// queued on the main looper by then.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) main.findViewById(R.id.welcomenote)).getText().toString();
	}

	@Test
	public void theWelcomeNoteComesFromTheServerAndIsBlankWithoutIt() throws Exception {
		// With no server listening, the note is the empty string.
		assertEquals("", welcomeNote());
		startServer();
		// Reset again so the second launch builds new singletons instead of reusing those made
		// while no server ran.
		TestSupport.resetSingletons();
		assertTrue(parameter("welcome_oversea").contains(welcomeNote()));
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void theTaiwanNoteIsInTraditionalCharacters() throws Exception {
		startServer();
		String note = welcomeNote();
		assertTrue(note, Arrays.asList("歡迎回來！", "新的謎題在等着你。", "今天試試不規則數獨吧。").contains(note));
	}

	/** Taps Update, which downloads off the UI thread, and waits until the button is back. */
	private static void update(OnlinePuzzleActivity activity) throws Exception {
		View button = activity.findViewById(R.id.updateButton);
		button.performClick();
		// Disabled straight after the click, because the download is still in flight.
		assertFalse(button.isEnabled());
		// Polls up to 1000 times at 10 ms, about 10 s, idling the main looper each round so the
		// completion posted back can re-enable the button. If it never does, the loop just ends
		// and the next assertions fail.
		for (int n = 0; n < 1000 && !button.isEnabled(); n++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void updateSavesTheNewSetsOnce() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Sudoku/Puzzles");
		// With storage unmounted, Update refuses at once and creates no directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		OnlinePuzzleActivity activity = Robolectric.buildActivity(OnlinePuzzleActivity.class).setup().get();
		activity.findViewById(R.id.updateButton).performClick();
		assertEquals("No storage card is mounted.", ShadowToast.getTextOfLatestToast());
		assertFalse(dir.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(OnlinePuzzleActivity.class).setup().get();
		Spinner spinner = (Spinner) activity.findViewById(R.id.puzzleSpinner);
		// A fresh screen with no saved sets has an empty spinner and a disabled Start button.
		assertEquals(0, spinner.getCount());
		assertFalse(activity.findViewById(R.id.startNewGameButton).isEnabled());
		update(activity);
		// With no server, the result reads the same as an update that finds nothing.
		assertEquals("There is nothing new.", ShadowToast.getTextOfLatestToast());

		startServer();
		update(activity);
		assertEquals("2 puzzle sets added.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, spinner.getCount());
		for (String set : parameter("puzzles")) {
			String saved = new String(Files.readAllBytes(new File(dir, set + ".osp").toPath()), StandardCharsets.US_ASCII);
			// The expected file is the first parameter field with spaces removed and a newline
			// after each 81 characters except the last: 162 characters become two lines with no
			// trailing newline.
			assertEquals(parameter(set).get(0).replace(" ", "").replaceAll("(.{81})(?!$)", "$1\n"), saved);
		}

		// The server is still up, yet nothing is added: sets already saved are not taken again.
		update(activity);
		assertEquals("There is nothing new.", ShadowToast.getTextOfLatestToast());

		// Idling before and after the selection lets the spinner's queued selection callback run
		// and enable Start.
		shadowOf(Looper.getMainLooper()).idle();
		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.startNewGameButton).isEnabled());
		activity.findViewById(R.id.startNewGameButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog must open filled with the selected set's first 81 characters, its first
		// puzzle.
		String first = parameter(spinner.getSelectedItem().toString()).get(0).substring(0, 81);
		assertEquals(first, ((EditText) dialog.findViewById(R.id.customContent)).getText().toString());
	}
}
