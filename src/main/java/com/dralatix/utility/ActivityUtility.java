/*
 * Shows brief toasts with the caller's context, including a fixed message for a missing
 * connection.
 */
package com.dralatix.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Short user messages.
 */
public class ActivityUtility {

	public static void showShortToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showMissingInternetToast(Context context) {
		showShortToastMessage(context, "No Internet connection. Please try again later.");
	}
}
