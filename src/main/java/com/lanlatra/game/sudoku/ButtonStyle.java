/*
 * Reads three preferences once and turns them into the paints, colours and drawables that the
 * screens, keypad and board draw with. The color_theme value sets the single bright flag, and
 * colour() uses it to pick one id from each bright and dark resource pair, so every getter follows
 * that one flag. The paints are built once in the constructor, and every call hands out the same
 * instances. The highlight_digits and colored_regions values are kept as enums and are only passed
 * on or asked.
 */
package com.lanlatra.game.sudoku;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.lanlatra.game.sudoku.model.CellMark;
import com.lanlatra.game.sudoku.model.Puzzle;

/**
 * The theme the screens, the keypad and the board paint with, built from the color_theme,
 * highlight_digits and colored_regions preferences.
 */
public class ButtonStyle {
	private final Resources res;
	private final ThemeStyle style;
	private final CandidateDisplay highlightMode;
	private final HighlightRule colouredRegions;
	private final boolean bright;
	private final Paint valuePaint;
	private final Paint pencilValuePaint;
	private final Paint givenValuePaint;
	private final Paint errorPaint;
	private final Paint wrongPaint;
	private final Paint editableSelectionPaint;
	private final Paint givenSelectionPaint;
	private final Paint gridPaint;
	private final Paint regionBorderPaint;
	private final Paint borderPaint;

	public ButtonStyle(Context context, SharedPreferences prefs) {
		res = context.getResources();
		// Enum valueOf throws IllegalArgumentException if a stored string names no constant. A
		// missing key falls back to CLASSIC, ONLY_SINGLE_VALUES or ALWAYS.
		style = ThemeStyle.valueOf(prefs.getString("color_theme", ThemeStyle.CLASSIC.name()));
		highlightMode = CandidateDisplay.valueOf(prefs.getString("highlight_digits", CandidateDisplay.ONLY_SINGLE_VALUES.name()));
		colouredRegions = HighlightRule.valueOf(prefs.getString("colored_regions", HighlightRule.ALWAYS.name()));
		// Only CLASSIC counts as bright; any other theme takes the dark resource of each pair.
		bright = style == ThemeStyle.CLASSIC;
		// Text and fill paints get stroke width 0, which Android draws as a hairline; only the
		// grid and border paints below get real widths.
		valuePaint = paint(colour(R.color.theme_puzzlevalue_bright, R.color.theme_puzzlevalue_dark), 0);
		pencilValuePaint = paint(colour(R.color.theme_puzzletext_bright, R.color.theme_puzzletext_dark), 0);
		givenValuePaint = paint(colour(R.color.theme_puzzleclue_bright, R.color.theme_puzzleclue_dark), 0);
		givenValuePaint.setFakeBoldText(true);
		errorPaint = paint(colour(R.color.theme_puzzleerror_bright, R.color.theme_puzzleerror_dark), 0);
		// The paint for wrong entries uses one colour for both themes.
		wrongPaint = paint(res.getColor(R.color.theme_fingertip_negative), 0);
		editableSelectionPaint = paint(colour(R.color.theme_puzzlemarkedcell_bright, R.color.theme_puzzlemarkedcell_dark), 0);
		givenSelectionPaint = paint(colour(R.color.theme_puzzlemarkedclue_bright, R.color.theme_puzzlemarkedclue_dark), 0);
		gridPaint = paint(colour(R.color.theme_puzzlegridcolor_bright, R.color.theme_puzzlegridcolor_dark), 1);
		regionBorderPaint = paint(colour(R.color.theme_puzzlebordercolor_bright, R.color.theme_puzzlebordercolor_dark), 3);
		// Uses the same colour as the region borders, but it is 4 wide and stroked, so it outlines
		// a shape instead of filling it.
		borderPaint = paint(colour(R.color.theme_puzzlebordercolor_bright, R.color.theme_puzzlebordercolor_dark), 4);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Picks the bright or dark id by the theme and resolves it to a colour int.
	 */
	private int colour(int brightId, int darkId) {
		return res.getColor(bright ? brightId : darkId);
	}

	/**
	 * Centre alignment makes text drawn at x centre on x instead of starting there.
	 */
	private static Paint paint(int colour, float strokeWidth) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(colour);
		p.setStrokeWidth(strokeWidth);
		p.setTextAlign(Paint.Align.CENTER);
		return p;
	}

	public ThemeStyle getStyle() {
		return style;
	}

	/** The screens' background. */
	public Drawable getBackground() {
		// A new drawable on each call, so no two screens share one instance.
		return new ColorDrawable(getBackgroundColour());
	}

	public int getTextColor() {
		return colour(R.color.theme_globaltext_bright, R.color.theme_globaltext_dark);
	}

	public int getShadowColor() {
		return colour(R.color.theme_globaltextshadow_bright, R.color.theme_globaltextshadow_dark);
	}

	/** The keypad buttons' background. */
	public int getBackgroundResource() {
		// A drawable resource id, for a keypad button to set as its background.
		return bright ? R.drawable.numberbutton_bg_bright : R.drawable.numberbutton_bg_dark;
	}

	public boolean showCellColours(CellMark type) {
		return colouredRegions.allows(type);
	}

	public CandidateDisplay getHighlightMode() {
		return highlightMode;
	}

	public int getSingleHighlightColour() {
		return colour(R.color.theme_puzzlehighlightcellsingle_bright, R.color.theme_puzzlehighlightcellsingle_dark);
	}

	public int getMultiHighlightColour() {
		return colour(R.color.theme_puzzlehighlightcellmultiple_bright, R.color.theme_puzzlehighlightcellmultiple_dark);
	}

	/** Scheme 0 alternates by region; scheme 1 marks cells of an extra region (index above 0). */
	public int getCellColour(int colourIndex, int colourScheme) {
		// Example: in scheme 0, index 3 is odd and so marked, while index 2 is not. In scheme 1,
		// any index above 0 is marked. Index 0 is never marked in either scheme.
		boolean marked = colourScheme == 0 ? colourIndex % 2 == 1 : colourIndex > 0;
		return marked ? colour(R.color.theme_puzzleextraregion_bright, R.color.theme_puzzleextraregion_dark) : getBackgroundColour();
	}

	public int getBackgroundColour() {
		return colour(R.color.theme_puzzlebg_bright, R.color.theme_puzzlebg_dark);
	}

	public Paint getErrorPaint(CellMark type, int errorType) {
		// Only Puzzle.ERROR_WRONG gets the fingertip colour; every other error type, conflicts
		// included, gets errorPaint.
		return errorType == Puzzle.ERROR_WRONG ? wrongPaint : errorPaint;
	}

	public Drawable getPausedImage() {
		return res.getDrawable(R.drawable.paused);
	}

	public Drawable getSolvedImage() {
		return res.getDrawable(R.drawable.congrats);
	}

	public char getSymbol(int value) {
		// Adds the value to '0', so 5 gives '5'.
		return (char) ('0' + value);
	}

	public Paint getValuePaint(boolean pencilMode) {
		return pencilMode ? pencilValuePaint : valuePaint;
	}

	public Paint getGivenValuePaint() {
		return givenValuePaint;
	}

	public Paint getLinkPaint() {
		// Links are drawn with the same paint instance as the grid lines.
		return gridPaint;
	}

	public Paint getEditableSelectionPaint() {
		return editableSelectionPaint;
	}

	public Paint getGivenSelectionPaint() {
		return givenSelectionPaint;
	}

	public Paint getGridPaint() {
		return gridPaint;
	}

	public Paint getRegionBorderPaint() {
		return regionBorderPaint;
	}

	public Paint getBorderPaint() {
		return borderPaint;
	}

	public float getCornerRadius() {
		return 8;
	}

	/** Left, top, right, bottom. */
	public int[] getPadding() {
		return new int[] {4, 4, 4, 4};
	}
}
