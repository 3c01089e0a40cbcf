package com.lanlatra.game.sudoku.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lanlatra.game.sudoku.R;

/**
 * Keypad button with a checked state read from its attributes and reflected in its drawable state.
 */
public class KeypadToggleButton extends KeypadButton {
    private static final int[] checkedState = {R.attr.state_checked};

    /**
     * Whether the button is checked. Reflected in the drawable state by {@link #onCreateDrawableState(int)}.
     */
    private boolean checked;

    public KeypadToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyleKeypadToggle);
    }

    public KeypadToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeypadToggleButton, defStyle, 0);

        // Index 0 is the first attribute of the KeypadToggleButton styleable; the private flag is
        // never changed after construction.
        checked = a.getBoolean(0, false);

        a.recycle();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Requests one slot for checked on top of the one the parent reserves for highlighted.
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (checked)
            mergeDrawableStates(states, checkedState);
        return states;
    }
}
