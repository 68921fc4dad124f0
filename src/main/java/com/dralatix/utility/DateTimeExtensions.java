/*
 * Converts between the stored date and time patterns and display text. Empty or unparseable input
 * gives an empty string.
 */
package com.dralatix.utility;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text: stored dates are yyyy-MM-dd and times HH:mm (24 h); times show as h:mm a.
 */
public class DateTimeExtensions {

	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "HH:mm";

	/** Today, as stored dates are written. */
	public static String getCurrentDateString() {
		// Locale.US keeps the digits in the stored form whatever the device locale is.
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}

	/** "HH:mm" as "h:mm a", e.g. 14:05 gives 2:05 PM; "" when there is no time. */
	public static String formatTime(String time) {
		return reformat(time, TIME_FORMAT, "h:mm a");
	}

	/** A stored date in the given pattern; "" when there is no date. */
	public static String formatDateString(String date, String pattern) {
		return reformat(date, DATE_FORMAT, pattern);
	}

	/**
	 * Parses text with fromPattern, then writes it with toPattern, both in Locale.US, so AM/PM and
	 * month names do not follow the device language. For example, "2014-03-07" with "MMM d" gives
	 * "Mar 7".
	 */
	private static String reformat(String text, String fromPattern, String toPattern) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		try {
			// New formatters are made on each call because SimpleDateFormat keeps parse state and
			// is not thread-safe.
			return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(text));
		} catch (ParseException e) {
			return "";
		}
	}
}
