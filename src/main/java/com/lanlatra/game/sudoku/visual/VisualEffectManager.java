/*
 * Draws one cell's value enlarged for a short run of frames; the caller starts the effect with
 * animate and advances it one frame at a time with nextFrame.
 */
package com.lanlatra.game.sudoku.visual;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.lanlatra.game.sudoku.model.Cell;

/**
 * Animates a value just entered: it is drawn large and shrinks to its normal size over a few
 * frames.
 */
public class VisualEffectManager {
	private static final int FRAMES = 6;
	private Cell cell;
	/**
	 * Starting at FRAMES means nothing animates until animate is called.
	 */
	private int frame = FRAMES;

	/** Starts the animation of the value in this cell. */
	public void animate(Cell cell) {
		this.cell = cell;
		// Starting a new cell ends the effect on the previous one.
		frame = 0;
	}

	public void drawValue(Cell cell, Canvas canvas, String text, float x, float y, Paint paint) {
		Paint p = paint;
		if (isAnimating() && cell.equals(this.cell)) {
			// Drawing uses a copy, so the caller's paint keeps its text size.
			p = new Paint(paint);
			// The scale is 1 + 0.5 * (6 - frame) / 6: 1.5 at frame 0 and 1.25 at frame 3, with the
			// normal size once frame reaches 6.
			p.setTextSize(paint.getTextSize() * (1 + 0.5f * (FRAMES - frame) / FRAMES));
		}
		canvas.drawText(text, x, y, p);
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isAnimating() {
		return frame < FRAMES;
	}

	public void nextFrame() {
		// Has no upper bound; isAnimating stays false once frame passes FRAMES.
		frame++;
	}

	public int getFrameDelay() {
		return 30;
	}
}
