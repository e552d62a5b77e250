/*
 * Checks the typed accessors of the DataRequest singleton and its per-key counter getSequence. The
 * second test writes the stored int straight into the default SharedPreferences of
 * ActivityProvider.context to show that the counter reads it from there.
 */
package com.nordevex.util;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import com.nordevex.UnityMessages;
import com.nordevex.provider.ActivityProvider;

import java.util.Set;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataRequestTest {
	@Rule public UnityMessages unity = new UnityMessages();

	@Test
	public void valuesKeepTheirRules() {
		DataRequest data = DataRequest.getInstance();
		// A missing key returns the default.
		assertTrue(data.getBoolean("b", true));
		data.putBoolean("b", true);
		assertTrue(data.getBoolean("b", false));
		data.putString("b", "yes"); // anything but "true" is false
		assertFalse(data.getBoolean("b", true));

		data.putInt("i", -7);
		assertEquals(-7, data.getInt("i", 0));
		data.putLong("l", 1L << 40);
		assertEquals(1L << 40, data.getLong("l", 0));

		Set<String> none = Set.of("default");
		// A missing set returns the very default instance.
		assertSame(none, data.getStringSet("s", none));
		data.putStringSet("s", Set.of("a", "b,c"));
		// An element containing a comma survives intact rather than being split.
		assertEquals(Set.of("a", "b,c"), data.getStringSet("s", none));
		data.putString("s", "abc");
		// A plain string reads back as a one-element set, while an empty string counts as missing.
		assertEquals(Set.of("abc"), data.getStringSet("s", none));
		data.putString("s", "");
		assertSame(none, data.getStringSet("s", none));
	}

	@Test
	public void sequenceStartsAtOneAndRestartsAfterZeroOrLess() {
		DataRequest data = DataRequest.getInstance();
		// The counter starts at 1 and rises by one per call. A stored 0 or -5 makes the next call
		// return 1 again.
		assertEquals(1, data.getSequence("q"));
		assertEquals(2, data.getSequence("q"));
		for (int stored : new int[] {0, -5}) {
			PreferenceManager.getDefaultSharedPreferences(ActivityProvider.context).edit().putInt("q", stored).commit();
			assertEquals(1, data.getSequence("q"));
		}
	}
}
