/*
 * Keeps an activity or handler given at construction and declares point-update callbacks with
 * empty bodies. Each constructor resets the shared static instanceCount to 0, whichever instance
 * is built.
 */
package com.lanlatra.game.sudoku.ads;

import android.app.Activity;
import android.os.Handler;

public class PointsCallback{

	static int instanceCount = 0;

	boolean active = false;

	Activity activity;
	Handler handler;

	public PointsCallback (Activity activity) {
		instanceCount = 0;
		this.activity = activity;
		
	}
	
	public void earnedTapPoints(int earnedAmount) {
	}

	public PointsCallback (Handler handler) {
		instanceCount = 0;
		this.handler = handler;
	}



	public void getUpdatePoints(String currencyName, int pointTotal) {
	}

	public void getUpdatePointsFailed(String error) {
	}

	public void getSpendPointsResponse(String currencyName, int pointTotal) {
	}

	public void getSpendPointsResponseFailed(String error) {
	}

}
