/*
 * Tests the home grid menu. It also holds the helpers the other tests use: launch starts
 * MainActivity the way the launcher does, and visibleButtons and button read or find the buttons
 * shown in the grid's nine cells.
 */
package com.lanlatra.game.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The nine containers of the home grid, row by row, which fixes the order visibleButtons
	 * reports.
	 */
	private static final int[] CELLS = {
			R.id.home11, R.id.home12, R.id.home13, R.id.home21, R.id.home22,
			R.id.home23, R.id.home31, R.id.home32, R.id.home33
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	static MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher's own intent for this package, so the activity starts with what a
		// home-screen tap would give it.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/** The labels of the home grid's visible buttons. */
	static List<String> visibleButtons(MainActivity activity) {
		List<String> labels = new ArrayList<String>();
		for (int id : CELLS) {
			LinearLayout cell = (LinearLayout) activity.findViewById(id);
			for (int i = 0; i < cell.getChildCount(); i++) {
				Button b = (Button) cell.getChildAt(i);
				// Hidden buttons are skipped, so the list shows only the menu currently on screen.
				if (b.getVisibility() == View.VISIBLE) {
					labels.add(b.getText().toString());
				}
			}
		}
		return labels;
	}

	static Button button(MainActivity activity, String label) {
		for (int id : CELLS) {
			LinearLayout cell = (LinearLayout) activity.findViewById(id);
			for (int i = 0; i < cell.getChildCount(); i++) {
				Button b = (Button) cell.getChildAt(i);
				if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(label)) {
					return b;
				}
			}
		}
		// Fails the test when no visible button has the label, rather than returning null.
		throw new AssertionError("no visible button " + label);
	}

	@Test
	public void startsOnTheHomeGridAndPlayOpensItsSubmenu() {
		MainActivity activity = launch();
		assertEquals(List.of("Game center", "Settings", "Play", "Career", "Help"), visibleButtons(activity));

		button(activity, "Play").performClick();
		// Play stays in the centre cell and its four entries fill the other cells.
		assertEquals(List.of("New game", "Resume game", "Play", "Online puzzles", "Custom game"), visibleButtons(activity));

		// Back from a submenu is handled, returning true and restoring the home grid.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(List.of("Game center", "Settings", "Play", "Career", "Help"), visibleButtons(activity));
	}
}
