/*
 * Stand-in for the game service's sign-in helper, which is not available here. The player is
 * never signed in, and a sign-in attempt reports failure to the listener.
 */
package com.lanlatra.game.sudoku.ads;

import android.app.Activity;
import android.content.Intent;

public class GameHelper {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private GameHelperListener listener;

	public GameHelper(Activity activity) {
	}

	public void setListener(GameHelperListener listener) {
		this.listener = listener;
	}

	public void setActivity(Activity activity) {
	}

	public void start(Activity activity) {
	}

	public boolean isConnecting() {
		return false;
	}

	public boolean isSignedIn() {
		return false;
	}

	public void signIn() {
		if (listener != null) {
			listener.onSignInFailed();
		}
	}

	public void refresh() {
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}
}
