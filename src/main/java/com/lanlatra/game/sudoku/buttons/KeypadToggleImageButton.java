/*
 * A variant of KeypadToggleButton that differs only in the default style attribute its
 * two-argument constructor passes up.
 */
package com.lanlatra.game.sudoku.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.lanlatra.game.sudoku.R;

/**
 * Image variant of {@link KeypadToggleButton}.
 */
public class KeypadToggleImageButton extends KeypadToggleButton {
    /**
     * Layout inflation calls this constructor, which is how the image-specific default style is
     * applied.
     */
    public KeypadToggleImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyleKeypadToggleImage);
    }

    public KeypadToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
