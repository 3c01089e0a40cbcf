/*
 * An image keypad button that shows marked and conflicting only through its drawable state, never
 * through colours. applyStyle picks the bright or dark number background and then sets the icon
 * from the tag. Each flag setter refreshes the drawable state only when its value changes.
 */
package com.lanlatra.game.sudoku.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lanlatra.game.sudoku.ButtonStyle;
import com.lanlatra.game.sudoku.R;

public class SudokuKeypadImageButton extends ImageButton implements KeypadItem {
    private static final int[] highlightedState = {R.attr.state_ishighlighted};
    private static final int[] checkedState = {R.attr.state_checked};

    /**
     * Whether the button is marked. Reflected in the drawable state by {@link #onCreateDrawableState(int)}.
     */
    boolean marked;
    boolean conflicting;

    public SudokuKeypadImageButton(Context context) {
        super(context);
    }

    public SudokuKeypadImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SudokuKeypadImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void refreshIcon() {
        // Icons are scaled to fit inside the button. A tag other than pencil, undo or redo leaves
        // the current image as it is.
        this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        String tagraw = this.getTag().toString();

        if ("pencil".equals(tagraw)) {
            this.setImageResource(R.drawable.pencil_btn);
        } else if ("undo".equals(tagraw)) {
            this.setImageResource(R.drawable.undo_btn);
        } else if ("redo".equals(tagraw)) {
            this.setImageResource(R.drawable.redo_btn);
        }
    }

    @Override
    public void applyStyle(ButtonStyle style) {
        // Any style whose background is not the bright number drawable gets the dark one, so only
        // two backgrounds are possible.
        if (style.getBackgroundResource() == R.drawable.numberbutton_bg_bright)
            this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.numberbutton_bg_bright));
        else
            this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.numberbutton_bg_dark));

        refreshIcon();
        Log.v("Sudoku", getTag().toString() + " set resources");
    }

    @Override
    public void setMarked(boolean m) {
        if (marked != m) {
            marked = m;
            refreshDrawableState();
        }
    }

    @Override
    public void setConflicting(boolean c) {
        if (conflicting != c) {
            conflicting = c;
            refreshDrawableState();
        }
    }

    @Override
    public void setInteractive(boolean inter) {
        this.setEnabled(inter);
    }


    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Uses the same mapping as the text button: conflicting adds ishighlighted and marked adds
        // checked, with two slots reserved for them.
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
