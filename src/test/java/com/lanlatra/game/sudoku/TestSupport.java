/*
 * Sets four named private static fields to null by reflection; every test class calls
 * resetSingletons from setUp before it touches the app.
 */
package com.lanlatra.game.sudoku;

import com.lanlatra.game.sudoku.ads.AdManager2;
import com.lanlatra.game.sudoku.ads.TouchTracker;
import com.lanlatra.game.sudoku.data.PlayerStats;

import java.lang.reflect.Field;

/** Robolectric keeps statics across tests: each test starts with fresh singletons. */
final class TestSupport {

	static void resetSingletons() throws Exception {
		reset(AdManager2.class, "instance");
		reset(AdManager2.class, "playService");
		reset(TouchTracker.class, "instance");
		reset(PlayerStats.class, "instance");
	}

	/**
	 * getDeclaredField looks only at fields declared on that class, so a renamed field throws
	 * NoSuchFieldException and fails setUp; for a static field the receiver passed to set is null.
	 */
	private static void reset(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}
}
