/*
 * Resolves display text by key. lookUp reads the active row for the key from the current event
 * database's Localizations table. Both getString overloads fall back to a resource string or a
 * given string when no non-empty text exists. The constants are the exact keys stored in that
 * table. format fills a looked-up pattern with one argument.
 */
package com.dralatix.quickstart.localization;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.quickstart.activerecord.Database;

/**
 * Text by key from the current event's Localizations table (key, value), else the given fallback.
 * The constants are the keys.
 */
public class L {

	/**
	 * Each constant's value equals its name and is matched exactly against the key column, so it
	 * must match the stored key character for character.
	 */
	public static final String ALERT_APP_EXIT_MESSAGE = "ALERT_APP_EXIT_MESSAGE";
	public static final String ALERT_ERROR_TITLE = "ALERT_ERROR_TITLE";
	public static final String ALERT_EVENT_EXISITING_MESSAGE = "ALERT_EVENT_EXISITING_MESSAGE";
	public static final String ALERT_EVENT_ID_INVALID_MESSAGE = "ALERT_EVENT_ID_INVALID_MESSAGE";
	public static final String ALERT_EVENT_ID_INVALID_TITLE = "ALERT_EVENT_ID_INVALID_TITLE";
	public static final String ALERT_EXISTING_EVENT = "ALERT_EXISTING_EVENT";
	public static final String ALERT_MAP_DOWNLOAD_ERROR_MESSAGE = "ALERT_MAP_DOWNLOAD_ERROR_MESSAGE";
	public static final String ALERT_MAP_LOADED = "ALERT_MAP_LOADED";
	public static final String ALERT_SETTING_LANGUAGE = "ALERT_SETTING_LANGUAGE";
	public static final String ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE = "ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE";
	public static final String ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE = "ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE";
	public static final String ALERT_VERIFYING_EVENT_ID = "ALERT_VERIFYING_EVENT_ID";
	public static final String BUTTON_CALL = "BUTTON_CALL";
	public static final String BUTTON_EMAIL = "BUTTON_EMAIL";
	public static final String BUTTON_WEBSITE = "BUTTON_WEBSITE";
	public static final String LABEL_ADDRESS = "LABEL_ADDRESS";
	public static final String LABEL_BOOTH_NUMBER = "LABEL_BOOTH_NUMBER";
	public static final String LABEL_COMPANY = "LABEL_COMPANY";
	public static final String LABEL_CONTACT = "LABEL_CONTACT";
	public static final String LABEL_COUNTRY = "LABEL_COUNTRY";
	public static final String LABEL_DATE = "LABEL_DATE";
	public static final String LABEL_DOWNLOAD = "LABEL_DOWNLOAD";
	public static final String LABEL_EMPTY_POLLS_TITLE = "LABEL_EMPTY_POLLS_TITLE";
	public static final String LABEL_EMPTY_SURVEYS_TITLE = "LABEL_EMPTY_SURVEYS_TITLE";
	public static final String LABEL_EMPTY_WHATS_ON_MESSAGE = "LABEL_EMPTY_WHATS_ON_MESSAGE";
	public static final String LABEL_EMPTY_WHATS_ON_TITLE = "LABEL_EMPTY_WHATS_ON_TITLE";
	public static final String LABEL_INFO = "LABEL_INFO";
	public static final String LABEL_INVALID_QR = "LABEL_INVALID_QR";
	public static final String LABEL_INVALID_QR_MSG = "LABEL_INVALID_QR_MSG";
	public static final String LABEL_LOCATION = "LABEL_LOCATION";
	public static final String LABEL_NO_DETAILS_AVAILABLE = "LABEL_NO_DETAILS_AVAILABLE";
	public static final String LABEL_SEARCH = "LABEL_SEARCH";
	public static final String LABEL_SEARCH_BOOTH = "LABEL_SEARCH_BOOTH";
	public static final String LABEL_SEARCH_NAME = "LABEL_SEARCH_NAME";
	public static final String LABEL_SEARCH_PRODUCT_CATEGORY = "LABEL_SEARCH_PRODUCT_CATEGORY";
	public static final String LABEL_SURVEYS = "LABEL_SURVEYS";
	public static final String LABEL_TIME = "LABEL_TIME";
	public static final String LABEL_WEBSITE = "LABEL_WEBSITE";
	public static final String SNAP_LOOKING_FOR_EVENT = "SNAP_LOOKING_FOR_EVENT";
	public static final String componentSpeakersTitle = "componentSpeakersTitle";
	public static final String componentSurveysTitle = "componentSurveysTitle";

	public static String getString(Context context, String key, int fallbackRes) {
		String value = lookUp(key);
		// The resource string is read only when the table has no usable text.
		return value != null ? value : context.getString(fallbackRes);
	}

	public static String getString(String key, String fallback) {
		String value = lookUp(key);
		return value != null ? value : fallback;
	}

	/** Fills the pattern's %s placeholder with arg. */
	public static String format(String pattern, String arg) {
		// Replaces every %s, not only the first: "%s of %s" with "5" gives "5 of 5". A null arg
		// becomes empty text, and a null pattern returns null.
		return pattern == null ? null : pattern.replace("%s", arg == null ? "" : arg);
	}

	private static String lookUp(String key) {
		// The key is bound as a query argument; only the table name is joined into the SQL text.
		Cursor cursor = Database.getDatabase().rawQuery("SELECT value FROM " + Database.TABLES_INFO.TABLES.Localizations
				+ " WHERE qmActive = 1 AND key = ?", new String[] { key });
		// When several active rows share a key, the first row returned is used.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		// An empty value counts as missing, so callers get their fallback instead of blank text.
		return value == null || value.isEmpty() ? null : value;
	}
}
