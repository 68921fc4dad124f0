package com.dralatix.analytics;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt: events are only written to the log.
 */
public class QuickAnalytics {

	private static final String TAG = "QuickAnalytics";

	public static void reportEvent(String name, String value) {
		Log.i(TAG, name + ": " + value);
	}
}
