/*
 * Checks every field of the R classes against the id the running resources give the same type and
 * name, and checks the reverse name lookup too. R.styleable is skipped because its fields are
 * attribute arrays and index offsets, not resource ids. getIdentifier returns 0 for a name with no
 * resource, and those fields are passed over. The final count above 200 keeps the test from
 * passing when the lookups find nothing at all.
 */
package com.lanlatra.game.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	/** Each resource the project defines has the id that the checked-in R.java gives it. */
	@Test
	public void everyDefinedResourceHasItsRJavaId() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int defined = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			if (type == R.styleable.class) {
				continue;
			}
			for (Field f : type.getFields()) {
				int actual = res.getIdentifier(f.getName(), type.getSimpleName(), "com.lanlatra.game.sudoku");
				if (actual != 0) {
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), actual);
					assertEquals("com.lanlatra.game.sudoku:" + type.getSimpleName() + "/" + f.getName(), res.getResourceName(actual));
					defined++;
				}
			}
		}
		assertTrue(defined > 200);
	}
}
