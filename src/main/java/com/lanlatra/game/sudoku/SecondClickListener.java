/*
 * Holds a MainActivity passed to the constructor and ignores every click it receives.
 */
package com.lanlatra.game.sudoku;

import android.view.View;

class SecondClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	SecondClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		
	}

}
