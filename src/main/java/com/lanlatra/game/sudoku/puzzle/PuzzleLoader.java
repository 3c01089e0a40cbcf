/*
 * Loads a set by its id: it picks the source from the id's form through PuzzleIds, reads the
 * puzzle lines, and wraps them in a PuzzleInfo with a type and difficulty. An extended file is
 * read from the Sudoku/Puzzles folder on external storage, a custom puzzle is one text from
 * PlayerStats, and a built-in set is an asset named after its id.
 */
package com.lanlatra.game.sudoku.puzzle;

import android.content.Context;
import android.os.Environment;

import com.lanlatra.game.sudoku.data.PlayerStats;
import com.lanlatra.game.sudoku.model.CellMark;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads a puzzle set by its id: a built-in set from the assets, an extended set from its .osp
 * file, a custom puzzle from PlayerStats.
 */
public class PuzzleLoader {

	public static PuzzleInfo load(Context context, String id) {
		try {
			if (PuzzleIds.isExtended(id)) {
				File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/Sudoku/Puzzles/");
				// Extended sets are always read as STANDARD boards and given the ONLINE
				// difficulty, whatever they contain.
				return new PuzzleInfo(CellMark.STANDARD, PuzzleInfo.ONLINE, readLines(new FileInputStream(new File(dir, id))));
			} else if (PuzzleIds.isCustom(id)) {
				String puzzle = PlayerStats.getInstance(context).getCustomPuzzle(id);
				// A custom puzzle is a set of one line, numbered 0.
				return new PuzzleInfo(CellMark.STANDARD, PuzzleInfo.CUSTOM, Collections.singletonList(puzzle));
			}
			return new PuzzleInfo(PuzzleIds.markOf(id), PuzzleIds.difficultyOf(id),
					readLines(context.getAssets().open("puzzles/" + id + ".txt")));
		} catch (IOException e) {
			// A missing file or asset surfaces as an unchecked exception rather than a null
			// result.
			throw new UncheckedIOException(e);
		}
	}

	private static List<String> readLines(InputStream in) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
		try {
			for (String line; (line = reader.readLine()) != null; ) {
				// Lines are trimmed and blank ones dropped, so puzzle numbers count only the lines
				// that hold text.
				if (line.trim().length() > 0) {
					lines.add(line.trim());
				}
			}
		} finally {
			// Closing the reader also closes the stream passed in.
			reader.close();
		}
		return lines;
	}
}
