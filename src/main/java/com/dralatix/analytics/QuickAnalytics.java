/* Stand-in for the analytics service (not part of the app): events are only written to the log. */
package com.dralatix.analytics;

import android.util.Log;

public class QuickAnalytics {

	private static final String TAG = "QuickAnalytics";

	/**
	 * Writes one info-level line under the QuickAnalytics tag, formatted as name, a colon and a
	 * space, then value.
	 */
	public static void reportEvent(String name, String value) {
		Log.i(TAG, name + ": " + value);
	}
}
