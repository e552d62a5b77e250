/*
 * Checks EscSupport's package, version and time zone facts. The default zone is set to
 * America/New_York for the test and restored in finally, so other tests keep the zone they began
 * with.
 */
package com.nordevex.tools;

import static org.junit.Assert.assertEquals;

import com.nordevex.UnityMessages;

import java.util.TimeZone;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EscSupportTest {
	@Rule public UnityMessages unity = new UnityMessages();

	@Test
	public void deviceFacts() {
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			EscSupport support = new EscSupport();
			assertEquals("com.nordevex.activity", support.getPackageName());
			assertEquals("1.0", support.getVersionName());
			// -5 × 3600 = -18000 seconds, the zone's standard offset, paired with its
			// standard-time name below.
			assertEquals(-5 * 3600, support.getSecondsFromGMT());
			assertEquals("Eastern Standard Time", support.getTimezoneName());
		} finally {
			TimeZone.setDefault(saved);
		}
	}
}
