/*
 * Relaxes the calling thread's StrictMode policy so that network calls made on it are no longer
 * flagged.
 */
package com.lanlatra.game.sudoku;

import android.app.Activity;
import android.os.StrictMode;

/**
 * The screens that fetch online parameters do so on their UI thread, right after setup.
 */
public class ActivityHelper {

	/** Lets the UI thread use the network. */
	public static void setup(Activity activity) {
		// Builds on the current policy, so every other detection stays as it was and only network
		// access is added.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork().build());
	}
}
