/*
 * Keeps one ButtonStyle for the whole process, built from the default preferences on first
 * request.
 */
package com.lanlatra.game.sudoku;

import android.app.Application;
import android.preference.PreferenceManager;

/**
 * Holds the theme every screen paints with.
 */
public class SudokuApplication extends Application {
	private ButtonStyle theme;

	public ButtonStyle getThemeStyle() {
		if (theme == null) {
			// Built on first use; after a preference changes, reloadTheme must be called, or the
			// screens keep the old theme.
			reloadTheme();
		}
		return theme;
	}

	/** Rebuilds the theme from the preferences. */
	public void reloadTheme() {
		theme = new ButtonStyle(this, PreferenceManager.getDefaultSharedPreferences(this));
	}
}
