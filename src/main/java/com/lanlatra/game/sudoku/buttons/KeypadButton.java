/*
 * A Button that reads one boolean from the KeypadButton styleable when it is built. When that
 * value is true, it adds the highlighted attribute to its drawable state, so state-list
 * backgrounds can draw it.
 */
package com.lanlatra.game.sudoku.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanlatra.game.sudoku.R;

public class KeypadButton extends Button {
    private static final int[] highlightedState = {R.attr.state_highlighted};

    /**
     * Whether the button is highlighted. Reflected in the drawable state by {@link #onCreateDrawableState(int)}.
     */
    private boolean highlighted;

    public KeypadButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyleKeypad);
    }

    public KeypadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeypadButton, defStyle, 0);

        // The flag is read only from attributes here and has no setter, so it stays fixed for the
        // button's lifetime.
        highlighted = a.getBoolean(0, false);

        a.recycle();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for the highlighted state; the toggle subclass adds one more for
        // checked.
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (highlighted)
            mergeDrawableStates(states, highlightedState);
        return states;
    }
}
