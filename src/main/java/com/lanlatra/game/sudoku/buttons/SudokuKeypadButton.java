/*
 * A text keypad button whose marked and conflicting flags set both its text colour and its
 * drawable state. When choosing the colour, conflicting outranks marked, and the style's text
 * colour is used when neither flag is set. applyStyle stores that colour in textColor. Until
 * applyStyle runs, textColor is 0, and the refresh methods would apply 0 as the plain colour.
 */
package com.lanlatra.game.sudoku.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.lanlatra.game.sudoku.ButtonStyle;
import com.lanlatra.game.sudoku.R;

public class SudokuKeypadButton extends Button implements KeypadItem {
    private static final int[] highlightedState = {R.attr.state_ishighlighted};
    private static final int[] checkedState = {R.attr.state_checked};
    int textColor;
    int shadowColor;

    /**
     * Whether the button is marked. Reflected in the drawable state by {@link #onCreateDrawableState(int)}.
     */
    boolean marked;
    boolean conflicting;

    public SudokuKeypadButton(Context context) {
        super(context);
    }

    public SudokuKeypadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SudokuKeypadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gives the same result as refreshMarkColor: conflicting first, then marked, then the styled
     * colour. Refreshing the drawable state calls onCreateDrawableState again, so the background
     * follows the flags.
     */
    private void refreshConflictColor() {
        if (conflicting)
            setTextColor(0xFFE76924);
        else
            setTextColor(marked ? 0xFF005296 : textColor);

        refreshDrawableState();
    }

    private void refreshMarkColor() {
        if (marked && !conflicting)
            setTextColor(0xFF005296);
        else {
            if (conflicting)
                setTextColor(0xFFE76924);
            else
                setTextColor(textColor);
        }

        refreshDrawableState();
    }

    @Override
    public void applyStyle(ButtonStyle style) {
        // The button needs a tag. For pencil, undo and redo it selects the background, and for
        // every other button it becomes the label text.
        String tagraw = this.getTag().toString();

        // All three control tags get the pencil background in its bright or dark form, depending
        // on whether the style uses the bright number background.
        if ("pencil".equals(tagraw)) {
            if (style.getBackgroundResource() == R.drawable.numberbutton_bg_bright)
                this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pencil_button_bg_bright));
            else
                this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pencil_button_bg_dark));
        } else if ("undo".equals(tagraw)) {
            if (style.getBackgroundResource() == R.drawable.numberbutton_bg_bright)
                this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pencil_button_bg_bright));
            else
                this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pencil_button_bg_dark));
        } else if ("redo".equals(tagraw)) {
            if (style.getBackgroundResource() == R.drawable.numberbutton_bg_bright)
                this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pencil_button_bg_bright));
            else
                this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pencil_button_bg_dark));
        } else {
            this.setBackgroundDrawable(this.getResources().getDrawable(style.getBackgroundResource()));
            this.setText(tagraw);
        }

        // Stores the colours for later refreshes. It applies the plain colour at once, whatever
        // the current marked or conflicting flags are.
        textColor = style.getTextColor();
        shadowColor = style.getShadowColor();
        this.setTextSize(25);
        this.setTextColor(textColor);
        this.setShadowLayer(5, 1, 2, shadowColor);
        this.getPaint().setFakeBoldText(true);
        Log.v("Sudoku", getTag().toString() + " set resources");
    }

    @Override
    public void setMarked(boolean m) {
        // Returns early when the value is unchanged, so repeated calls skip the colour and
        // drawable-state refresh.
        if (marked != m) {
            marked = m;
            refreshMarkColor();
        }
    }

    @Override
    public void setConflicting(boolean c) {
        if (conflicting != c) {
            conflicting = c;
            refreshConflictColor();
        }
    }

    @Override
    public void setInteractive(boolean inter) {
        this.setEnabled(inter);
    }


    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved because both flags can be set at once: conflicting maps to
        // ishighlighted and marked maps to checked.
        int[] states = super.onCreateDrawableState(extraSpace + 2);
        if (conflicting) {
            mergeDrawableStates(states, highlightedState);
        }
        if (marked) {
            mergeDrawableStates(states, checkedState);
        }
        return states;
    }
}
