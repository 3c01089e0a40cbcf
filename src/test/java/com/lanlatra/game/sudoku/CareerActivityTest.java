/*
 * Tests the career screen's figures, the banner-ad purchase with points, the shared items, the
 * main menu's routes to each screen and the rate prompt. Each test starts from reset singletons
 * and a freshly launched MainActivity, and player progress comes from AdManager2.
 */
package com.lanlatra.game.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanlatra.game.sudoku.ads.AdManager2;
import com.lanlatra.game.sudoku.ads.Config;
import com.lanlatra.game.sudoku.ads.PlayerProgress;
import com.lanlatra.game.sudoku.data.PlayerStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CareerActivityTest {
	private MainActivity main;
	private PlayerProgress progress;

	@Before
	public void setUp() throws Exception {
		// Singletons such as PlayerStats would otherwise carry solves and points over from earlier
		// tests.
		TestSupport.resetSingletons();
		main = MainActivityTest.launch();
		progress = AdManager2.getInstance(main).getGameData();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePlayersFigures() {
		PlayerStats.getInstance(main).recordSolve("standard_n_1", 0);
		PlayerStats.getInstance(main).recordSolve("standard_n_1", 1);
		progress.useErrorCheck();
		progress.setPoints(40);
		// 65000 ms is 1 minute 5 seconds, which the screen shows as 1:05.
		progress.addPlayTime(65000);
		CareerActivity career = Robolectric.buildActivity(CareerActivity.class).setup().get();
		// The score shows the points set, not the two solves recorded above.
		assertEquals("Score: 40", text(career, R.id.scoreTextView));
		assertEquals("Time played: 1:05", text(career, R.id.careerplaytimeTextview));
		assertEquals("Puzzles solved: 2", text(career, R.id.ResolvedpuzzlenumTextView));
		assertEquals("Error checks used: 1", text(career, R.id.checkpuzzletimesTextView));
	}

	@Test
	public void disablingTheBannerAdNeedsAHundredPoints() {
		progress.setPoints(40);
		CareerActivity career = Robolectric.buildActivity(CareerActivity.class).setup().get();
		career.findViewById(R.id.disableAdbutton).performClick();
		AlertDialog fail = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// With 40 points the purchase is refused and the ads flag stays on.
		assertEquals("You need 100 points to disable the banner ad.", shadowOf(fail).getMessage().toString());
		fail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog click posted to the main looper before the flag is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Config.adsEnabled);

		progress.setPoints(150);
		// The same screen is clicked again after the points change, with no rebuild in between.
		career.findViewById(R.id.disableAdbutton).performClick();
		assertEquals("The banner ad is disabled.", ShadowToast.getTextOfLatestToast());
		assertFalse(Config.adsEnabled);
		assertTrue(Config.analyticsEnabled);
		// Config.adsEnabled is static, so it is restored for the tests that follow.
		Config.adsEnabled = true;
	}

	@Test
	public void sharedItemsAreOnlyTheStoredOnes() {
		// With nothing stored the random item is the empty string.
		assertEquals("", progress.getRandomSharedItem());
		progress.addSharedItem("a_b");
		// One stored entry a_b reads back as two items, split at the underscore.
		assertEquals(List.of("a", "b"), progress.getSharedItems());
	}

	private String opens(String... labels) {
		for (String label : labels) {
			MainActivityTest.button(main, label).performClick();
		}
		// Null when the clicks opened no activity, as with a dialog.
		Intent started = shadowOf(main).getNextStartedActivity();
		// Back returns the menu to the home grid, so every call starts from the same buttons.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return started == null ? null : started.getComponent().getShortClassName();
	}

	@Test
	public void eachSubmenuButtonOpensItsScreen() {
		assertEquals(".NewGameActivity", opens("Play", "New game"));
		assertEquals(".ResumeGameActivity", opens("Play", "Resume game"));
		assertEquals(".OnlinePuzzleActivity", opens("Play", "Online puzzles"));
		// Custom game opens a dialog rather than a screen.
		assertNull(opens("Play", "Custom game"));
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals(".SettingsActivity", opens("Settings", "Preferences"));
		assertEquals(".HelpActivity", opens("Help", "Help content"));
		assertEquals(".CareerActivity", opens("Career"));
		MainActivityTest.button(main, "Game center").performClick();
		// The submenu keeps its own button and adds its two entries.
		assertEquals(List.of("Game center", "Achievements", "Leaderboard"), MainActivityTest.visibleButtons(main));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(opens("Game center", "Achievements"));
		assertNull(opens("Game center", "Leaderboard"));

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertTrue(text(help, R.id.TextViewHelp).contains("Pencil"));
	}

	@Test
	public void theRateButtonShowsFromThirtyAndItsDialogRatesOrStopsAsking() {
		assertEquals(View.GONE, main.findViewById(R.id.ratebtn_main).getVisibility());
		// Thirty solves are recorded before relaunching, because the rate button's visibility is
		// decided when the main screen starts.
		for (int n = 0; n < 30; n++) {
			PlayerStats.getInstance(main).recordSolve("standard_n_1", n);
		}
		main = MainActivityTest.launch();
		main.findViewById(R.id.ratebtn_main).performClick();
		AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The positive button opens the app's store page.
		assertEquals("market://details?id=com.lanlatra.game.sudoku", market.getDataString());

		// Once the prompt has been shown, the negative button turns asking off for good.
		progress.setRatePromptShown(true);
		main.findViewById(R.id.ratebtn_main).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.shouldPromptRate());
	}
}
