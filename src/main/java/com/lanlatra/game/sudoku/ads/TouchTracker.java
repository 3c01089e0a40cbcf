/*
 * Recognizes a tap on a board cell as a press and a release on the same cell, and records that
 * cell and the time of release. One shared instance is made lazily by getInstance; onTouch updates
 * the state from each event and the getters return the latest click.
 */
package com.lanlatra.game.sudoku.ads;

import android.view.MotionEvent;

import com.lanlatra.game.sudoku.model.Cell;

public class TouchTracker {

	private static TouchTracker instance = null;
	private Cell clickedCell;
	private long clickTime;
	private MotionEvent pressEvent;
	private Cell pressedCell;
	
	private TouchTracker() {}

	public static TouchTracker getInstance() {
		if(instance == null) {
			instance = new TouchTracker();
		}
		return instance;
	}
	
	public void onTouch(Cell cell, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			this.pressedCell = cell;
			this.pressEvent = event;
		} else if (event.getAction() == MotionEvent.ACTION_UP && cell.equals(this.pressedCell)) {
			this.clickedCell = cell;
			this.clickTime = System.currentTimeMillis();
		} 
	}

	public Cell getClickedCell() {
		return clickedCell;
	}

	/**
	 * Wall-clock milliseconds of the last click, or 0 before any click.
	 */
	public long getClickTime() {
		return clickTime;
	}
}
