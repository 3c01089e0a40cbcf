/*
 * Adds up play time over start/stop pairs using the elapsedRealtime clock. A startedAt of -1 means
 * the timer is stopped, and elapsed then holds the whole total.
 */
package com.lanlatra.game.sudoku;

import android.os.SystemClock;

/**
 * The time a game has been played, in ms: it runs only between start and stop.
 */
public class GameTimer {
	private long elapsed;
	private long startedAt = -1;

	public void start() {
		// A second start while running is ignored, so the running span is not reset.
		if (startedAt < 0) {
			startedAt = SystemClock.elapsedRealtime();
		}
	}

	public void stop() {
		// Folds the running span into elapsed. Stopping twice does no harm, since getElapsed then
		// just returns elapsed.
		elapsed = getElapsed();
		startedAt = -1;
	}

	public long getElapsed() {
		return startedAt < 0 ? elapsed : elapsed + SystemClock.elapsedRealtime() - startedAt;
	}

	public void setElapsed(long ms) {
		elapsed = ms;
		if (startedAt >= 0) {
			// While running, the span restarts, so time before the new total isn't added on top of
			// it.
			startedAt = SystemClock.elapsedRealtime();
		}
	}
}
