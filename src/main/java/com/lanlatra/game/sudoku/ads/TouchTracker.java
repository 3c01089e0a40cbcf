package com.lanlatra.game.sudoku.ads;

import android.view.MotionEvent;

import com.lanlatra.game.sudoku.model.Cell;

/**
 * Lazily created singleton with no locking, so it relies on callers using a single thread.
 */
public class TouchTracker {

	private static TouchTracker instance = null;
	private Cell clickedView;
	private long clickTime;
	private MotionEvent pressEvent;
	private Cell pressedView;
	
	private TouchTracker() {}

	public static TouchTracker getInstance() {
		if(instance == null) {
			instance = new TouchTracker();
		}
		return instance;
	}
	
	public void onTouch(Cell v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			this.pressedView = v;
			this.pressEvent = event;
		} else if (event.getAction() == MotionEvent.ACTION_UP && v.equals(this.pressedView)) {
			this.clickedView = v;
			this.clickTime = System.currentTimeMillis();
		} 
	}

	public Cell getClickedView() {
		return clickedView;
	}

	public long getClickTime() {
		return clickTime;
	}
}
