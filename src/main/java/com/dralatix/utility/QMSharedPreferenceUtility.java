/*
 * Reads and writes boolean flags in the default shared preferences, returning a default for keys
 * never written.
 */
package com.dralatix.utility;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Flags kept in the app's default shared preferences.
 */
public class QMSharedPreferenceUtility {

	public static boolean getBooleanSharedPreferences(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static void putBooleanSharedPreferences(Context context, String key, boolean value) {
		// commit writes synchronously before returning; its success result is not passed on to the
		// caller.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
