/*
 * Shows one dialog with a text field and a Start button, in two modes. In one, the player types a
 * puzzle, which is checked, saved and started. In the other, a downloaded set's first unsolved
 * puzzle is shown read-only. Both modes call open(), which builds and shows the dialog and keeps
 * it in the dialog field, and then replace the Start button's click listener. startGame closes
 * that dialog and opens the game screen with the set id and puzzle number.
 */
package com.lanlatra.game.sudoku;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanlatra.game.sudoku.data.PlayerStats;
import com.lanlatra.game.sudoku.model.CellMark;
import com.lanlatra.game.sudoku.model.Puzzle;
import com.lanlatra.game.sudoku.puzzle.PuzzleInfo;
import com.lanlatra.game.sudoku.puzzle.PuzzleLoader;
import com.lanlatra.game.sudoku.solver.SudokuSolver;

/**
 * Starts a puzzle the player types, or the first unsolved puzzle of a downloaded set.
 */
public class CustomGameDialog {
	private final Context context;
	private final PlayerStats stats;
	private AlertDialog dialog;

	public CustomGameDialog(Context context, PlayerStats stats) {
		this.context = context;
		this.stats = stats;
	}

	/** Asks for a puzzle: 81 digits and '.' or '0', blanks ignored, with exactly one solution. */
	public void show() {
		final EditText content = open(null);
		content.setHint(R.string.customcontenthint_share);
		// Set after show(), because AlertDialog has no buttons until it is shown. A listener set
		// this way, instead of on the builder, keeps the dialog open when the input is rejected.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All whitespace is stripped first, so rows pasted on separate lines still count
				// as 81 characters.
				String text = content.getText().toString().replaceAll("\\s", "");
				// The text must be exactly 81 digits or dots, and then the solver must report
				// exactly one solution, so puzzles with none or several are rejected. The ||
				// short-circuits, so the solver never runs on malformed text.
				if (!text.matches("[0-9.]{81}") || new SudokuSolver().solve(new Puzzle(CellMark.STANDARD, text)) != 1) {
					Toast.makeText(context, R.string.custompuzzle_invalid, Toast.LENGTH_LONG).show();
					return;
				}
				// The saved name carries the current date and a 24-hour time.
				String name = context.getString(R.string.custom_title, DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()));
				// The id that addCustomPuzzle returns is used as the set id, with its only puzzle
				// at number 0.
				startGame(stats.addCustomPuzzle(name, text), 0);
			}
		});
	}

	/** Shows the set's first unsolved puzzle, ready to start. */
	public void show(final String puzzleCode) {
		PuzzleInfo info = PuzzleLoader.load(context, puzzleCode);
		// The set's count is passed so that firstUnsolved picks a number within the set.
		final int number = stats.firstUnsolved(puzzleCode, info.getCount());
		EditText content = open(info.getText(number));
		// Disabled, so the puzzle can be read but not edited.
		content.setEnabled(false);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startGame(puzzleCode, number);
			}
		});
	}

	/** Opens the dialog on the text; Start keeps it open until its listener starts a game. */
	private EditText open(String text) {
		View view = View.inflate(context, R.layout.dialog_edit, null);
		EditText content = (EditText) view.findViewById(R.id.customContent);
		content.setText(text);
		// The null listener on Start is replaced after show() by the caller's own listener. Cancel
		// keeps its null listener and just closes the dialog.
		dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.custompuzzle_title)
				.setView(view)
				.setPositiveButton(R.string.custompuzzle_start, null)
				.setNegativeButton(R.string.alert_dialog_cancel, null)
				.create();
		dialog.show();
		return content;
	}

	private void startGame(String source, int number) {
		// Closes the dialog that open() last stored in the field.
		dialog.dismiss();
		Intent intent = new Intent(context, SudokuActivity.class);
		intent.putExtra(IntentExtras.EXTRA_SOURCE, source);
		intent.putExtra(IntentExtras.EXTRA_NUMBER, number);
		context.startActivity(intent);
	}
}
