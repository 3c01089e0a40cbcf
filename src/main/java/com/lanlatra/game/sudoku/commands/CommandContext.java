/*
 * Gives a command the board to change and the game timer to charge.
 */
package com.lanlatra.game.sudoku.commands;

import com.lanlatra.game.sudoku.GameTimer;
import com.lanlatra.game.sudoku.model.Puzzle;

public interface CommandContext {

	Puzzle getBoard();
	
	GameTimer getTimer();
}
