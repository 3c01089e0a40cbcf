/*
 * Holds one loaded set of puzzles: its board type, its difficulty and its puzzle texts. It builds
 * a fresh Puzzle from one text on demand.
 */
package com.lanlatra.game.sudoku.puzzle;

import com.lanlatra.game.sudoku.model.CellMark;
import com.lanlatra.game.sudoku.model.Puzzle;

import java.util.List;

/**
 * A set of puzzles of one type, one puzzle's text a line.
 */
public class PuzzleInfo {
	/** Difficulties past the five levels: R.array.difficulties labels them at 6 and 7. */
	public static final int ONLINE = 6;
	public static final int CUSTOM = 7;

	private final CellMark type;
	private final int difficulty;
	/**
	 * Each entry is one puzzle's text in the form Puzzle parses.
	 */
	private final List<String> lines;

	public PuzzleInfo(CellMark type, int difficulty, List<String> lines) {
		this.type = type;
		this.difficulty = difficulty;
		this.lines = lines;
	}

	public int getCount() {
		return lines.size();
	}

	public CellMark getType() {
		return type;
	}

	/** 1-5 for a built-in set, ONLINE or CUSTOM for the others. */
	public int getDifficulty() {
		return difficulty;
	}

	public String getText(int number) {
		// number starts at 0, in line order.
		return lines.get(number);
	}

	public Puzzle getPuzzle(int number) {
		// Every call builds a new board, so moves made on one Puzzle never show on another.
		return new Puzzle(type, getText(number));
	}
}
