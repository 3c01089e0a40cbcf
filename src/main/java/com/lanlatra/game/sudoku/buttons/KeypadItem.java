package com.lanlatra.game.sudoku.buttons;

import com.lanlatra.game.sudoku.ButtonStyle;

/**
 * Represents a button in the game's numeric or controlling keypad.
 */
public interface KeypadItem {
    /**
     * Applies the given button style to this button.
     */
    void applyStyle(ButtonStyle style);

    /**
     * Sets whether the button is marked.
     */
    void setMarked(boolean mark);

    /**
     * Sets whether the button is conflicting.
     */
    void setConflicting(boolean conflict);

    /**
     * Sets whether the button should be interactive.
     */
    void setInteractive(boolean interactive);
}
