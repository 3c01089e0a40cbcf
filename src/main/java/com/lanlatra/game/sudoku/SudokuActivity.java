/*
 * Runs one puzzle from a set. onCreate loads it from the source and number extras, applies a saved
 * game when EXTRA_RESUME is set, and wires up the board and the keypad. Every edit is a command
 * run by CommandHistory, with this activity as the CommandContext. Every change ends in
 * boardChanged, which redraws the board, detects a solve and refreshes the keypad through
 * updateKeypad. The timer runs between onResume and onPause, stops when paused from the menu and
 * stops for good on a solve. onPause saves an unsolved board and adds the time of this visit to
 * the career total.
 */
package com.lanlatra.game.sudoku;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlatra.game.sudoku.ads.Achievements;
import com.lanlatra.game.sudoku.ads.AdManager2;
import com.lanlatra.game.sudoku.ads.TouchTracker;
import com.lanlatra.game.sudoku.buttons.KeypadItem;
import com.lanlatra.game.sudoku.commands.CommandContext;
import com.lanlatra.game.sudoku.commands.EliminateValuesCommand;
import com.lanlatra.game.sudoku.commands.SetValuesCommand;
import com.lanlatra.game.sudoku.data.PlayerStats;
import com.lanlatra.game.sudoku.data.SavedGame;
import com.lanlatra.game.sudoku.history.CommandHistory;
import com.lanlatra.game.sudoku.model.Cell;
import com.lanlatra.game.sudoku.model.CellState;
import com.lanlatra.game.sudoku.model.Puzzle;
import com.lanlatra.game.sudoku.puzzle.PuzzleInfo;
import com.lanlatra.game.sudoku.puzzle.PuzzleLoader;
import com.lanlatra.game.sudoku.solver.SudokuSolver;

/**
 * The game screen: the board, the keypad, the undo history and the timer of one puzzle.
 */
public class SudokuActivity extends Activity implements CommandContext {
	static final int MENU_CHECK = 1;
	static final int MENU_ELIMINATE = 2;
	static final int MENU_PAUSE = 3;
	/**
	 * Keypad view ids in digit order: index i is digit i+1.
	 */
	private static final int[] DIGIT_IDS = {
			R.id.input_1, R.id.input_2, R.id.input_3, R.id.input_4, R.id.input_5,
			R.id.input_6, R.id.input_7, R.id.input_8, R.id.input_9
	};

	private final GameTimer timer = new GameTimer();
	/**
	 * Commands get this activity as their context and reach the board and timer through getBoard
	 * and getTimer.
	 */
	private final CommandHistory<CommandContext> history = new CommandHistory<CommandContext>(this);
	/**
	 * Created on the UI thread, so tick runs there and may touch views.
	 */
	private final Handler handler = new Handler();
	private final KeypadItem[] digitButtons = new KeypadItem[9];
	private String source;
	private int number;
	private Puzzle puzzle;
	private SudokuPuzzleView puzzleView;
	private KeypadItem pencilButton;
	private KeypadItem undoButton;
	private KeypadItem redoButton;
	private TextView timerLabel;
	private boolean pencilMode;
	/**
	 * Set once by solve. After that, the board is not solved again, not saved and the timer is not
	 * restarted.
	 */
	private boolean solved;
	/**
	 * Elapsed time at the last onResume. onPause adds only the difference to the career play time,
	 * so earlier visits are not counted twice.
	 */
	private long playedAtResume;

	/**
	 * Shows the elapsed time and posts itself again one second later. onResume starts the chain
	 * and onPause removes it.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			timerLabel.setText(TimeFormatter.format(timer.getElapsed()));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayHelper.setup(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameview);
		source = getIntent().getStringExtra(IntentExtras.EXTRA_SOURCE);
		// Defaults to 0, the set's first puzzle.
		number = getIntent().getIntExtra(IntentExtras.EXTRA_NUMBER, 0);
		PuzzleInfo info = PuzzleLoader.load(this, source);
		puzzle = info.getPuzzle(number);
		// A saved game is looked up only when the caller asks to resume. getGame may give null,
		// and the puzzle then starts from its clues.
		SavedGame saved = getIntent().getBooleanExtra(IntentExtras.EXTRA_RESUME, false)
				? PlayerStats.getInstance(this).getGame(source, number) : null;
		if (saved != null) {
			// Cells are stored in row-major order as comma-separated ints, the format onPause
			// writes. Index i is row i/9 and column i%9, so index 40 is row 4, column 4.
			String[] cells = saved.cells.split(",");
			for (int i = 0; i < cells.length; i++) {
				// Clues are skipped, so a saved value can never overwrite a given cell.
				if (puzzle.isEditable(i / 9, i % 9)) {
					puzzle.setCell(i / 9, i % 9, new CellState(Integer.parseInt(cells[i])));
				}
			}
			// Restores the time played. The timer is still stopped here and starts in onResume.
			timer.setElapsed(saved.timer);
		}

		ButtonStyle theme = ((SudokuApplication) getApplication()).getThemeStyle();
		findViewById(R.id.background_gameview).setBackgroundDrawable(theme.getBackground());
		TextView name = (TextView) findViewById(R.id.labelPuzzleName);
		name.setText(DisplayHelper.getMarkName(getResources(), info.getType()));
		TextView difficulty = (TextView) findViewById(R.id.labelPuzzleDifficulty);
		// Difficulty is 1-based and the number 0-based, so difficulty 2 with number 0 shows the
		// second difficulty name followed by #1.
		difficulty.setText(getResources().getStringArray(R.array.difficulties)[info.getDifficulty() - 1] + " #" + (number + 1));
		timerLabel = (TextView) findViewById(R.id.labelTimer);
		for (TextView tv : new TextView[] {name, difficulty, timerLabel}) {
			tv.setTextColor(theme.getTextColor());
		}

		puzzleView = (SudokuPuzzleView) findViewById(R.id.viewPuzzle);
		puzzleView.setStyle(theme);
		puzzleView.setPuzzle(puzzle);
		puzzleView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the board gives null and changes nothing.
				Cell cell = puzzleView.pickCell(event.getX(), event.getY(), 0);
				if (cell != null) {
					TouchTracker.getInstance().onTouch(cell, event);
					// The tracker keeps this very cell only when this release ends a press on it.
					if (TouchTracker.getInstance().getClickedCell() == cell) {
						puzzleView.setSelection(cell);
						updateKeypad();
					}
				}
				// Every touch is consumed, so the view goes on getting the moves and the release
				// of the gesture.
				return true;
			}
		});

		for (int i = 0; i < 9; i++) {
			// A final copy of the digit for the listener to capture.
			final int digit = i + 1;
			digitButtons[i] = bind(DIGIT_IDS[i], theme, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterDigit(digit);
				}
			});
		}
		pencilButton = bind(R.id.btn_pencil, theme, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pencilMode = !pencilMode;
				updateKeypad();
			}
		});
		undoButton = bind(R.id.undo, theme, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				history.undo();
				// Null: no cell is animated after an undo or a redo.
				boardChanged(null);
			}
		});
		redoButton = bind(R.id.redo, theme, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				history.redo();
				boardChanged(null);
			}
		});
		findViewById(R.id.menupanel_gameview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		findViewById(R.id.buttonDismissCongrats).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.congratsContent).setVisibility(View.GONE);
			}
		});
		// Puts the keypad in line with the loaded board and the empty history.
		updateKeypad();
	}

	/**
	 * The view at id must be a KeypadItem, or the cast throws ClassCastException.
	 */
	private KeypadItem bind(int id, ButtonStyle theme, View.OnClickListener listener) {
		View view = findViewById(id);
		view.setOnClickListener(listener);
		((KeypadItem) view).applyStyle(theme);
		return (KeypadItem) view;
	}

	@Override
	public Puzzle getBoard() {
		return puzzle;
	}

	@Override
	public GameTimer getTimer() {
		return timer;
	}

	/** A value sets the selected cell (the same value again clears it); in pencil mode a digit toggles a candidate. */
	private void enterDigit(int digit) {
		// Expects a selected cell: updateKeypad makes the digit buttons interactive only for an
		// editable selection.
		Cell cell = puzzleView.getSelection();
		CellState old = puzzle.getCell(cell.row, cell.col);
		CellState state;
		if (pencilMode) {
			state = old.toggleCandidate(digit);
		} else {
			// Example: a cell holding 5 is cleared when 5 is pressed again; pressing 3 makes it
			// hold 3.
			state = old.getSingleValue() == digit ? new CellState(0) : CellState.of(digit);
		}
		// Run through the history so the change can be undone.
		history.execute(new SetValuesCommand(cell, state));
		// Only a value entry passes its cell for the animation; a pencil change passes null.
		boardChanged(pencilMode ? null : cell);
	}

	private void boardChanged(Cell entered) {
		// Animates only if the cell now holds a value, so clearing a cell shows no effect.
		if (entered != null && puzzle.getCell(entered.row, entered.col).getSingleValue() != 0) {
			puzzleView.getEffects().animate(entered);
		}
		puzzleView.invalidate();
		// The solved flag keeps solve from running a second time on later redraws.
		if (!solved && puzzle.isSolved()) {
			solve();
		}
		updateKeypad();
	}

	private void solve() {
		solved = true;
		// Stopped before the congratulations text reads the time, so the time shown is final.
		timer.stop();
		puzzleView.setSolved(true);
		PlayerStats stats = PlayerStats.getInstance(this);
		stats.recordSolve(source, number);
		// Gets the total solved count after this solve has been recorded.
		Achievements.unlockAchievements(this, Achievements.AchievementType.ResolvedPuzzle, stats.getSolvedCount());
		((TextView) findViewById(R.id.labelCongrats)).setText(getString(R.string.message_congrats, TimeFormatter.format(timer.getElapsed())));
		findViewById(R.id.congratsContent).setVisibility(View.VISIBLE);
	}

	/**
	 * The keypad follows the selected cell: digits take input only for an editable cell of a running
	 * game, the cell's digits are marked, a conflicting value is conflicting, and the value is the
	 * board's highlight.
	 */
	private void updateKeypad() {
		Cell cell = puzzleView.getSelection();
		// Nothing takes input on a solved or paused board.
		boolean open = !solved && !puzzle.isPaused();
		boolean editable = open && cell != null && puzzle.isEditable(cell.row, cell.col);
		// With no selection an empty state is used, so no digit is marked and the highlight is
		// cleared.
		CellState state = cell == null ? new CellState(0) : puzzle.getCell(cell.row, cell.col);
		// Only ERROR_CONFLICT is shown on the keypad; a cell marked wrong by a check is not.
		boolean conflict = cell != null && puzzle.getErrorType(cell.row, cell.col) == Puzzle.ERROR_CONFLICT;
		for (int i = 0; i < 9; i++) {
			digitButtons[i].setInteractive(editable);
			digitButtons[i].setMarked(state.contains(i + 1));
			// Only the button of the cell's own value shows the conflict.
			digitButtons[i].setConflicting(conflict && state.getSingleValue() == i + 1);
		}
		int value = state.getSingleValue();
		// A single value of 0 clears the board's highlight.
		puzzleView.setHighlightValue(value == 0 ? null : value);
		pencilButton.setInteractive(open);
		pencilButton.setMarked(pencilMode);
		// Undo and redo follow the history, but they are also blocked while paused or solved.
		undoButton.setInteractive(open && history.canUndo());
		redoButton.setInteractive(open && history.canRedo());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_CHECK, 0, R.string.menu_check_puzzle);
		menu.add(0, MENU_ELIMINATE, 0, R.string.menu_eliminate_values);
		menu.add(0, MENU_PAUSE, 0, R.string.menu_pause);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		for (int id : new int[] {MENU_CHECK, MENU_ELIMINATE, MENU_PAUSE}) {
			// Once solved, every item is disabled.
			menu.findItem(id).setEnabled(!solved);
		}
		// The title follows the pause state, so one item both pauses and resumes.
		menu.findItem(MENU_PAUSE).setTitle(puzzle.isPaused() ? R.string.menu_resume : R.string.menu_pause);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_CHECK:
				checkPuzzle();
				return true;
			case MENU_ELIMINATE:
				history.execute(new EliminateValuesCommand());
				boardChanged(null);
				return true;
			case MENU_PAUSE:
				// Pausing stops the timer and resuming restarts it. boardChanged then redraws and
				// refreshes the keypad, which is locked while paused.
				puzzle.setPaused(!puzzle.isPaused());
				if (puzzle.isPaused()) {
					timer.stop();
				} else {
					timer.start();
				}
				boardChanged(null);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		// Closed, the menu's panel opens again only once it is built anew.
		invalidateOptionsMenu();
	}

	/** Marks the entries that differ from the solution, and says whether all are right. */
	private void checkPuzzle() {
		SudokuSolver solver = new SudokuSolver();
		// Any result but exactly one solution stops the check with a warning, and no cell is
		// marked.
		if (solver.solve(puzzle) != 1) {
			Toast.makeText(this, R.string.warn_invalid_puzzle, Toast.LENGTH_LONG).show();
			return;
		}
		boolean right = true;
		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 9; col++) {
				int value = puzzle.getCell(row, col).getSingleValue();
				// Empty cells are skipped, so an unfinished board with only correct entries counts
				// as right.
				if (value != 0 && value != solver.getSolution()[row][col]) {
					puzzle.markWrong(row, col);
					right = false;
				}
			}
		}
		// Counted whether or not errors were found, but not when the solver stops the check above.
		AdManager2.getInstance(this).getGameData().useErrorCheck();
		puzzleView.invalidate();
		Toast.makeText(this, right ? R.string.info_puzzle_ok_1 : R.string.warn_puzzle_errors, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read before the timer starts: resuming at 60000 ms and pausing at 90000 ms adds 30000 ms
		// to the career time.
		playedAtResume = timer.getElapsed();
		if (!solved && !puzzle.isPaused()) {
			timer.start();
		}
		// Runs once at once so the label is current, then keeps itself posted.
		tick.run();
	}

	/** Leaving the screen saves an unsolved game and adds the time played to the player's. */
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the label updates before the timer is stopped.
		handler.removeCallbacks(tick);
		// Always stopped here; onResume restarts it unless the game is solved or paused.
		timer.stop();
		if (!solved) {
			StringBuilder cells = new StringBuilder();
			for (int i = 0; i < 81; i++) {
				// Each cell is written as its getValue int, which onCreate parses back into a
				// CellState.
				cells.append(i == 0 ? "" : ",").append(puzzle.getCell(i / 9, i % 9).getValue());
			}
			PlayerStats.getInstance(this).saveGame(source, number, puzzle.getType(), timer.getElapsed(), cells.toString());
		}
		// Also runs for a solved game; the timer stopped at the solve, so only play up to the
		// solve is added.
		AdManager2.getInstance(this).getGameData().addPlayTime(timer.getElapsed() - playedAtResume);
	}
}
