/*
 * Three spinners choose the grid style, the extra regions and the difficulty. Start turns the
 * three positions into a built-in set id, finds the player's first unsolved puzzle in that set and
 * opens the game screen. The positions are used as numbers, so the order of the string arrays must
 * match the CellMark values and the difficulty levels.
 */
package com.lanlatra.game.sudoku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlatra.game.sudoku.data.PlayerStats;
import com.lanlatra.game.sudoku.model.CellMark;
import com.lanlatra.game.sudoku.puzzle.PuzzleIds;
import com.lanlatra.game.sudoku.puzzle.PuzzleLoader;

import java.util.Arrays;

/**
 * Picks a built-in set by grid, extra regions and difficulty, and starts its first unsolved puzzle.
 */
public class NewGameActivity extends Activity {
	private Spinner gridSpinner;
	private Spinner extraRegionsSpinner;
	private Spinner difficultySpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayHelper.setup(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_game);
		ButtonStyle theme = ((SudokuApplication) getApplication()).getThemeStyle();
		findViewById(R.id.background_newgame).setBackgroundDrawable(theme.getBackground());
		((TextView) findViewById(R.id.title_newgame)).setTextColor(theme.getTextColor());

		gridSpinner = spinner(R.id.gridSpinner, getResources().getStringArray(R.array.grid_styles));
		extraRegionsSpinner = spinner(R.id.extraRegionsSpinner, getResources().getStringArray(R.array.extra_regions));
		// Only the first five difficulty names are offered.
		difficultySpinner = spinner(R.id.difficultySpinner, Arrays.copyOf(getResources().getStringArray(R.array.difficulties), 5));
		findViewById(R.id.startNewGameButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewGame();
			}
		});
	}

	private Spinner spinner(int id, String[] items) {
		Spinner s = (Spinner) findViewById(id);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		return s;
	}

	private void startNewGame() {
		// Example: grid position 1 and extra-region position 2 give value 6, which is squiggly
		// hyper in DisplayHelper's arrays.
		CellMark mark = CellMark.fromValue(gridSpinner.getSelectedItemPosition() * 4 + extraRegionsSpinner.getSelectedItemPosition());
		// Difficulty levels start at 1, so spinner position 0 is level 1; SudokuActivity subtracts
		// 1 again to name it.
		String source = PuzzleIds.builtIn(mark, difficultySpinner.getSelectedItemPosition() + 1);
		// The set is loaded only for its count, which firstUnsolved needs to pick a number inside
		// the set.
		int count = PuzzleLoader.load(this, source).getCount();
		Intent intent = new Intent(this, SudokuActivity.class);
		intent.putExtra(IntentExtras.EXTRA_SOURCE, source);
		// EXTRA_RESUME is not passed, so the game starts from the clues and ignores any saved
		// board.
		intent.putExtra(IntentExtras.EXTRA_NUMBER, PlayerStats.getInstance(this).firstUnsolved(source, count));
		startActivity(intent);
	}
}
