/*
 * Stored by name in the color_theme preference; ButtonStyle treats only CLASSIC as bright.
 */
package com.lanlatra.game.sudoku;

/**
 * The colour themes of the color_theme preference: CLASSIC is bright, DARK is dark.
 */
public enum ThemeStyle {
	CLASSIC,
	DARK
}
