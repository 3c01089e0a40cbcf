/*
 * Checks that the colour theme picked in Settings repaints Settings itself, then the main menu,
 * the board and the keypad, and that the highlight and region preferences reach ButtonStyle.
 * pickTheme sets the ListPreference and idles the main looper so the activity is created again;
 * the controller then returns the new instance. background expects a ColorDrawable behind the view
 * and reads its colour. titleContrast and luminance turn text and background colours into one
 * signed brightness difference, so the check does not depend on exact text colours.
 */
package com.lanlatra.game.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lanlatra.game.sudoku.model.CellMark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void theDarkThemeRepaintsSettingsThenTheMenuTheBoardAndTheKeypad() {
		int dark = app.getColor(R.color.theme_puzzlebg_dark);
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		// Before any choice, the Settings background is the bright theme colour.
		assertEquals(app.getColor(R.color.theme_puzzlebg_bright), background(controller.get().findViewById(R.id.background_setting)));
		SettingsActivity settings = pickTheme(controller, "DARK");
		assertEquals(dark, background(settings.findViewById(R.id.background_setting)));
		// Above 0.5 means light titles on the dark background; CLASSIC gives below -0.5, dark on
		// light, so the title colour follows the theme too.
		assertTrue(titleContrast(settings) > 0.5);
		assertTrue(titleContrast(pickTheme(controller, "CLASSIC")) < -0.5);
		settings = pickTheme(controller, "DARK");
		// Leaving Settings keeps the DARK choice, and the main menu launched next must read it.
		settings.onBackPressed();

		MainActivity main = MainActivityTest.launch();
		assertEquals(dark, background(main.findViewById(R.id.background_main)));
		assertEquals(app.getColor(R.color.theme_globaltext_dark),
				((TextView) main.findViewById(R.id.titleTextView_main)).getCurrentTextColor());

		Intent game = new Intent(app, SudokuActivity.class).putExtra(IntentExtras.EXTRA_SOURCE, "standard_n_1");
		SudokuActivity board = Robolectric.buildActivity(SudokuActivity.class, game).setup().get();
		assertEquals(dark, background(board.findViewById(R.id.background_gameview)));
		// getCreatedFromResId names the drawable resource each key's background was inflated from.
		assertEquals(R.drawable.numberbutton_bg_dark, shadowOf(board.findViewById(R.id.input_5).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.numberbutton_bg_dark, shadowOf(board.findViewById(R.id.btn_pencil).getBackground()).getCreatedFromResId());
	}

	/** Picks a colour theme in the open Settings screen; it comes back created again in that theme. */
	private static SettingsActivity pickTheme(ActivityController<SettingsActivity> controller, String theme) {
		((ListPreference) controller.get().findPreference("color_theme")).setValue(theme);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** The first preference title's brightness less the background's: above 0 light on dark. */
	private static double titleContrast(SettingsActivity settings) {
		// Child 0 of the list is the first row laid out, so the list must already be drawn.
		TextView title = (TextView) settings.getListView().getChildAt(0).findViewById(android.R.id.title);
		return luminance(title.getCurrentTextColor()) - luminance(background(settings.findViewById(R.id.background_setting)));
	}

	private static double luminance(int colour) {
		// Weights 0.299, 0.587 and 0.114 sum to 1, and the sum is divided by 255: white gives 1
		// and black gives 0, so titleContrast lies between -1 and 1.
		return (0.299 * Color.red(colour) + 0.587 * Color.green(colour) + 0.114 * Color.blue(colour)) / 255;
	}

	@Test
	public void highlightAndRegionPreferencesChangeTheStyle() {
		// commit writes synchronously, so the ButtonStyle built on the next line reads these
		// values.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("highlight_digits", "NEVER").putString("colored_regions", "STANDARD_SQUIGGLY").commit();
		ButtonStyle style = new ButtonStyle(app, PreferenceManager.getDefaultSharedPreferences(app));
		assertEquals(CandidateDisplay.NEVER, style.getHighlightMode());
		// STANDARD_SQUIGGLY colours squiggly boards but not standard X; STANDARD_X_HYPER_SQUIGGLY
		// colours standard X but not squiggly X.
		assertTrue(style.showCellColours(CellMark.SQUIGGLY));
		assertFalse(style.showCellColours(CellMark.STANDARD_X));

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("highlight_digits", "ALL_VALUES").putString("colored_regions", "STANDARD_X_HYPER_SQUIGGLY").commit();
		style = new ButtonStyle(app, PreferenceManager.getDefaultSharedPreferences(app));
		assertEquals(CandidateDisplay.ALL_VALUES, style.getHighlightMode());
		assertTrue(style.showCellColours(CellMark.STANDARD_X));
		assertFalse(style.showCellColours(CellMark.SQUIGGLY_X));
	}
}
