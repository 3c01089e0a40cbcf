/*
 * Shows the player's career figures and reads them afresh on every resume, so games played since
 * the last visit are counted. Points, play time and error checks come from AdManager2's game data,
 * and the solved count comes from PlayerStats. Each line is painted in the theme's text colour. A
 * button in the layout asks AdManager2 to turn off the banner ad.
 */
package com.lanlatra.game.sudoku;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanlatra.game.sudoku.ads.AdManager2;
import com.lanlatra.game.sudoku.ads.PlayerProgress;
import com.lanlatra.game.sudoku.data.PlayerStats;

/**
 * The player's figures: score (points), time played, puzzles solved and error checks used.
 */
public class CareerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, because the window theme has to be set before the
		// window is created.
		DisplayHelper.setup(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carrer);
		findViewById(R.id.disableAdbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdManager2.getInstance(CareerActivity.this).disableBannerAd(CareerActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		// Theme and figures are applied here rather than in onCreate, so the current theme and new
		// figures show whenever the player returns.
		super.onResume();
		ButtonStyle theme = ((SudokuApplication) getApplication()).getThemeStyle();
		findViewById(R.id.background_career).setBackgroundDrawable(theme.getBackground());
		PlayerProgress progress = AdManager2.getInstance(this).getGameData();
		((TextView) findViewById(R.id.title_career)).setTextColor(theme.getTextColor());
		show(R.id.scoreTextView, getString(R.string.careerscore_career, progress.getPoints()), theme);
		show(R.id.careerplaytimeTextview, getString(R.string.careerplaytime_career, TimeFormatter.format(progress.getPlayTime())), theme);
		show(R.id.ResolvedpuzzlenumTextView, getString(R.string.resolvedpuzzlenumber_career, PlayerStats.getInstance(this).getScore()), theme);
		show(R.id.checkpuzzletimesTextView, getString(R.string.checkerrortime_career, progress.getErrorChecks()), theme);
	}

	/**
	 * Sets the text of one label and gives it the theme's text colour.
	 */
	private void show(int id, String text, ButtonStyle theme) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(text);
		tv.setTextColor(theme.getTextColor());
	}
}
