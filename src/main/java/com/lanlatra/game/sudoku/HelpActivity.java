/*
 * Shows the help text in the current colour theme. The theme is applied only in onCreate, so a
 * change shows only once this screen is created again.
 */
package com.lanlatra.game.sudoku;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * How to play.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, as on the other screens, so the window takes the light or
		// dark theme.
		DisplayHelper.setup(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		ButtonStyle theme = ((SudokuApplication) getApplication()).getThemeStyle();
		findViewById(R.id.background_help).setBackgroundDrawable(theme.getBackground());
		((TextView) findViewById(R.id.title_help)).setTextColor(theme.getTextColor());
		((TextView) findViewById(R.id.TextViewHelp)).setTextColor(theme.getTextColor());
	}
}
