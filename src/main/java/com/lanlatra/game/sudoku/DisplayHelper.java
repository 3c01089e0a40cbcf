/*
 * Static helpers shared by the screens: the window theme set before each screen's onCreate, and
 * the drawable and name of each board type. Both arrays are indexed by CellMark.getValue(),
 * standard grids first and then squiggly, each in the order none, X, hyper, percent.
 * NewGameActivity builds that value as grid position times four plus extra-region position, so
 * both sides must keep this order.
 */
package com.lanlatra.game.sudoku;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.lanlatra.game.sudoku.data.PlayerStats;
import com.lanlatra.game.sudoku.model.CellMark;

/**
 * What the screens share in showing themselves and the board types.
 */
public class DisplayHelper {
	/**
	 * The index is grid times 4 plus extra region, so it runs from 0 to 7; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] MARK_DRAWABLES = {
			R.drawable.standard_n, R.drawable.standard_x, R.drawable.standard_h, R.drawable.standard_p,
			R.drawable.squiggly_n, R.drawable.squiggly_x, R.drawable.squiggly_h, R.drawable.squiggly_p
	};
	private static final int[] MARK_NAMES = {
			R.string.name_sudoku_standard, R.string.name_sudoku_standard_x,
			R.string.name_sudoku_standard_hyper, R.string.name_sudoku_standard_percent,
			R.string.name_sudoku_squiggly, R.string.name_sudoku_squiggly_x,
			R.string.name_sudoku_squiggly_hyper, R.string.name_sudoku_squiggly_percent
	};

	/**
	 * Called before super.onCreate. Each screen draws its own title, so the window shows none, and
	 * the window's own text is light or dark as the colour theme is.
	 */
	public static void setup(Activity activity) {
		// Asks the application for its theme, which builds it from the preferences on first use.
		boolean bright = ((SudokuApplication) activity.getApplication()).getThemeStyle().getStyle() == ThemeStyle.CLASSIC;
		activity.setTheme(bright ? android.R.style.Theme_DeviceDefault_Light_NoActionBar : android.R.style.Theme_DeviceDefault_NoActionBar);
	}

	public static Drawable getMarkDrawable(Resources res, CellMark mark) {
		return res.getDrawable(MARK_DRAWABLES[mark.getValue()]);
	}

	public static String getMarkName(Resources res, CellMark mark) {
		return res.getString(MARK_NAMES[mark.getValue()]);
	}

	/** The name a custom puzzle was saved under. */
	public static String getSavedName(PlayerStats stats, String source) {
		return stats.getCustomName(source);
	}
}
