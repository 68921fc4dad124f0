/*
 * Wraps the events the server offers, stored in the container database's SnapEvents table, and
 * builds the download URL for one of them. save replaces rows by appId, so a repeated server
 * answer does not duplicate an event. Row getters read the lock flag, the comma-separated
 * platforms and the start and end dates.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.utility.DateTimeExtensions;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Record of an event the app offers (container table SnapEvents): name, dates, description, code,
 * whether it is locked, the platforms and locales it is offered for.
 */
public class SnapEvent extends ActiveRecord {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.SnapEvents.toString();

	/** Looks up by the appId column. */
	public SnapEvent(String appId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("appId", appId).execute();
	}

	public SnapEvent(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	public String getAppId() {
		return getString("appId");
	}

	public boolean isLocked() {
		// Only a stored 1 counts as locked.
		return getLong("locked") == 1;
	}

	public boolean isEnabledOnThisPlatform() {
		// String.valueOf turns a missing column into "null", which yields false instead of
		// failing; "ios,android" gives true.
		return Arrays.asList(TextUtils.split(String.valueOf(getString("platforms")), ",")).contains("android");
	}

	/** "May 4, 2026 - May 6, 2026", or one date for a one-day event. */
	public String getDates() {
		String start = DateTimeExtensions.formatDateString(getString("startDate"), "MMM d, yyyy");
		String end = DateTimeExtensions.formatDateString(getString("endDate"), "MMM d, yyyy");
		// Equal formatted dates collapse to one, and an empty end gives the start date alone.
		return TextUtils.isEmpty(end) || end.equals(start) ? start : start + " - " + end;
	}

	/** The active offered events whose name contains text, by start date. */
	public static Cursor getSnapEvents(String text) {
		return Database.getContainerDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE qmActive = 1 AND name LIKE ? ORDER BY startDate, name",
				new String[] { "%" + text + "%" });
	}

	/** Keeps an event the server found: its row replaces any row with its appId. */
	public static void save(JSONObject row) {
		// Deleting by appId first keeps one row per event when the server lists it again.
		Database.getContainerDatabase().delete(TABLE_NAME, "appId = ?", new String[] { row.optString("appId") });
		new ActiveRecord(row, TABLE_NAME).insert(Database.getContainerDatabase());
	}

	/**
	 * url with the parameters the server reads: the version, the app key, the selected locale (when
	 * localized) and the password (when there is one).
	 */
	public static String getSnapEventDownloadUrl(String url, boolean localized, String version, String appKey, String password) {
		// appendQueryParameter encodes each value, so a password containing & or spaces stays one
		// parameter.
		Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("version", version).appendQueryParameter("appKey", appKey);
		// The locale comes from QMSnapApp's preferences rather than a parameter, and
		// localized=false leaves it off even when one is set.
		String locale = QMSnapApp.getSelectedLocale();
		if (localized && locale != null) {
			builder.appendQueryParameter("locale", locale);
		}
		// A null or empty password is left out of the URL.
		if (!TextUtils.isEmpty(password)) {
			builder.appendQueryParameter("password", password);
		}
		return builder.build().toString();
	}
}
