/*
 * Static application state read across the app: the application context used by Database, screen
 * settings, and a connectivity check.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Application-wide state: the application context, set before any screen or service uses it.
 */
public class Globals {

	public static Context context;

	/** Settings the screens read. */
	public static class CUSTOM {
		/**
		 * Read once, when CUSTOM is first loaded, so it keeps the width the display had at that
		 * time.
		 */
		public static int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
		/** When true, a map that is already stored is downloaded again whenever the device is online. */
		public static boolean INTERACTIVE_MAP_DOWNLOAD_NEW_IND = false;
	}

	public static boolean isOnline(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network counts as offline, and so does a network that is present but not
		// connected.
		return info != null && info.isConnected();
	}
}
