/*
 * Stores the player's progress in one SQLite database of three tables: games holds at most one
 * resumable save per puzzle, solved logs every solve, and custom holds puzzles the player entered.
 * A puzzle is keyed by its set id and its number in that set, as PuzzleIds builds them, and a
 * custom puzzle's id wraps its custom row. Saving a game or recording a solve first deletes that
 * puzzle's save, which keeps one save per puzzle and removes solved puzzles from the resume list.
 * Every access goes through the one process-wide instance.
 */
package com.lanlatra.game.sudoku.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlatra.game.sudoku.model.CellMark;
import com.lanlatra.game.sudoku.puzzle.PuzzleIds;

/**
 * The player's saved games, solved puzzles and custom puzzles, in one SQLite database.
 */
public class PlayerStats extends SQLiteOpenHelper {
	/**
	 * One shared helper, so all callers use the same database connection.
	 */
	private static PlayerStats instance;

	public static synchronized PlayerStats getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the singleton outlives
			// the activity that created it.
			instance = new PlayerStats(context.getApplicationContext());
		}
		return instance;
	}

	private PlayerStats(Context context) {
		// Database file sudoku.db at schema version 1; with no later version, onUpgrade never has
		// work to do.
		super(context, "sudoku.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order is what ResumeGameActivity reads by position: the type is column 3.
		db.execSQL("CREATE TABLE games (_id INTEGER PRIMARY KEY AUTOINCREMENT, source TEXT, number INTEGER,"
				+ " type INTEGER, timer INTEGER, cells TEXT, modified INTEGER)");
		// No key and no unique constraint, so solving a puzzle again adds a second row; getScore
		// counts distinct pairs and getSolvedCount counts rows.
		db.execSQL("CREATE TABLE solved (source TEXT, number INTEGER)");
		db.execSQL("CREATE TABLE custom (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, puzzle TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** _id, source, number in source, type, timer (ms), cells, modified; the newest first. */
	public Cursor getSavedGames() {
		return getReadableDatabase().rawQuery(
				"SELECT _id, source, number, type, timer, cells, modified FROM games ORDER BY modified DESC", null);
	}

	public SavedGame getGame(long id) {
		return readGame("_id = ?", String.valueOf(id));
	}

	/** The saved game of this puzzle, or null. */
	public SavedGame getGame(String source, int number) {
		return readGame("source = ? AND number = ?", source, String.valueOf(number));
	}

	private SavedGame readGame(String where, String... args) {
		Cursor c = getReadableDatabase().query("games", new String[] {"source", "number", "timer", "cells"},
				where, args, null, null, null);
		try {
			// Null when no row matches; with more than one match only the first is read.
			return c.moveToFirst() ? new SavedGame(c.getString(0), c.getInt(1), c.getLong(2), c.getString(3)) : null;
		} finally {
			c.close();
		}
	}

	/** Saves the game of this puzzle, replacing its earlier save. */
	public void saveGame(String source, int number, CellMark type, long timer, String cells) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting before inserting keeps one row per puzzle; the new row gets a fresh _id and a
		// fresh modified time, which moves it to the top of getSavedGames.
		db.delete("games", "source = ? AND number = ?", new String[] {source, String.valueOf(number)});
		ContentValues values = new ContentValues();
		values.put("source", source);
		values.put("number", number);
		values.put("type", type.getValue());
		values.put("timer", timer);
		values.put("cells", cells);
		// Wall-clock time in milliseconds, used only to order the resume list.
		values.put("modified", System.currentTimeMillis());
		db.insert("games", null, values);
	}

	/** Records the puzzle as solved; its saved game is no longer listed for resume. */
	public void recordSolve(String source, int number) {
		SQLiteDatabase db = getWritableDatabase();
		// Removes the puzzle's save, so a solved puzzle cannot be resumed.
		db.delete("games", "source = ? AND number = ?", new String[] {source, String.valueOf(number)});
		ContentValues values = new ContentValues();
		values.put("source", source);
		values.put("number", number);
		db.insert("solved", null, values);
	}

	public boolean isSolved(String source, int number) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "solved", "source = ? AND number = ?",
				new String[] {source, String.valueOf(number)}) > 0;
	}

	/** The first puzzle of a set of count that is not solved; the first when all are. */
	public int firstUnsolved(String source, int count) {
		// Runs one count query per puzzle, stopping at the first gap; with puzzles 0 and 1 solved
		// and 2 not, it returns 2.
		for (int n = 0; n < count; n++) {
			if (!isSolved(source, n)) {
				return n;
			}
		}
		return 0;
	}

	/** The number of distinct puzzles solved. */
	public int getScore() {
		return (int) DatabaseUtils.longForQuery(getReadableDatabase(),
				"SELECT COUNT(*) FROM (SELECT DISTINCT source, number FROM solved)", null);
	}

	/** The number of solves, a puzzle solved twice counting twice. */
	public int getSolvedCount() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "solved");
	}

	/** Saves a custom puzzle and returns its id. */
	public String addCustomPuzzle(String name, String puzzle) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("puzzle", puzzle);
		// insert returns the new row id, or -1 if the insert fails, and that number becomes the
		// suffix of the returned id.
		return PuzzleIds.custom(getWritableDatabase().insert("custom", null, values));
	}

	public String getCustomName(String id) {
		return readCustom("name", id);
	}

	public String getCustomPuzzle(String id) {
		return readCustom("puzzle", id);
	}

	private String readCustom(String column, String id) {
		// The column name is joined into the SQL text, and the two callers only ever pass name or
		// puzzle; the row comes from the id's numeric suffix.
		return DatabaseUtils.stringForQuery(getReadableDatabase(), "SELECT " + column + " FROM custom WHERE _id = ?",
				new String[] {String.valueOf(PuzzleIds.customRow(id))});
	}
}
