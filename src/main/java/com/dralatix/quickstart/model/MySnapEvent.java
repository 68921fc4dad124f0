/*
 * Tracks downloaded events in the container database's MySnapEvents table and remembers the
 * current event's appId in a private preferences file. A download first calls addDownloading,
 * which replaces any earlier row, and then setDownloaded when it finishes. The locale choice goes
 * through setCurrentSelectedLocale, which also makes the event current. inactivate hides a row;
 * deleteContents removes the row together with the event's own database. Other classes read the
 * current id, such as Map for its file folder.
 */
package com.dralatix.quickstart.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.Arrays;

/**
 * Record of a downloaded event (container table MySnapEvents): its row is there from the start of
 * its download (downloadState "downloading", then "downloaded"), with the password it was downloaded
 * with and the locale chosen for it. Also keeps which event is current.
 */
public class MySnapEvent extends ActiveRecord {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.MySnapEvents.toString();
	private static final String PREFERENCES = "MySnapEvent";
	private static final String CURRENT_SNAP_EVENT_ID = "currentSnapEventId";

	/** Looks up by the appId column. */
	public MySnapEvent(String appId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("appId", appId).execute();
	}

	private static SharedPreferences preferences() {
		// A separate preferences file, so this key never shares a file with the default
		// preferences that QMSnapApp uses.
		return Globals.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** The appId of the current event, or null. */
	public static String getCurrentSnapEventId() {
		return preferences().getString(CURRENT_SNAP_EVENT_ID, null);
	}

	public static void setCurrentSnapEventId(String appId) {
		// Passing null, as resetCurrentSnapEvent does, removes the key, and getCurrentSnapEventId
		// then returns null.
		preferences().edit().putString(CURRENT_SNAP_EVENT_ID, appId).commit();
	}

	public MySnapEvent(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	public String getAppId() {
		return getString("appId");
	}

	/** The password the event was downloaded with (empty or null when it is not locked). */
	public String getPassword() {
		return getString("password");
	}

	public String getSelectedLocale() {
		return getString("locale");
	}

	public boolean isDownloaded() {
		// Any other state, including "downloading" or null, counts as not downloaded.
		return "downloaded".equals(getString("downloadState"));
	}

	/** locale when the event is offered in it (its SnapEvents locales), else null. */
	public String getSnapEventAvailableLocale(String locale) {
		SnapEvent event = new SnapEvent(getAppId());
		String locales = event.getString("locales");
		event.invalidate();
		// locales is a comma-separated list matched exactly: "en,fr" accepts "fr", but not "FR" or
		// " fr".
		return locales != null && Arrays.asList(locales.split(",")).contains(locale) ? locale : null;
	}

	public void inactivate() {
		ContentValues values = new ContentValues();
		values.put("qmActive", 0);
		// The row and the event's database stay in place; the event only drops out of
		// getMySnapEvents, which filters on qmActive = 1.
		Database.getContainerDatabase().update(TABLE_NAME, values, "appId = ?", new String[] { getAppId() });
	}

	/** Deletes the event's database file and its row. */
	public void deleteContents() {
		// The event's database file is deleted first, then its row.
		Globals.context.deleteDatabase(Database.getEventDatabaseName(getAppId()));
		Database.getContainerDatabase().delete(TABLE_NAME, "appId = ?", new String[] { getAppId() });
	}

	/** The active downloaded and downloading events, by name. */
	public static Cursor getMySnapEvents() {
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1").setOrderBy("name").execute();
	}

	/** The row of a download that starts, with its password; it replaces any row of the event. */
	public static void addDownloading(SnapEvent event, String password) {
		// Deleting first keeps a single row per appId, so a new download starts without the old
		// locale or state.
		Database.getContainerDatabase().delete(TABLE_NAME, "appId = ?", new String[] { event.getAppId() });
		ContentValues values = new ContentValues();
		values.put("appId", event.getAppId());
		values.put("name", event.getString("name"));
		values.put("downloadState", "downloading");
		values.put("password", password);
		Database.getContainerDatabase().insert(TABLE_NAME, null, values);
	}

	public static void setDownloaded(String appId) {
		ContentValues values = new ContentValues();
		values.put("downloadState", "downloaded");
		// Updates nothing when addDownloading has not created the row.
		Database.getContainerDatabase().update(TABLE_NAME, values, "appId = ?", new String[] { appId });
	}

	/** Keeps locale as the event's chosen locale and makes the event current. */
	public static void setCurrentSelectedLocale(String locale, String appId) {
		ContentValues values = new ContentValues();
		values.put("locale", locale);
		Database.getContainerDatabase().update(TABLE_NAME, values, "appId = ?", new String[] { appId });
		// The locale is stored before the event becomes current.
		setCurrentSnapEventId(appId);
	}

	/** Remembers the event about to be opened (before its locale is chosen). */
	public static void setCurrentAppId(String appId) {
		// Only the current id changes; the event's locale column is left as it is.
		setCurrentSnapEventId(appId);
	}

	public static void resetCurrentSnapEvent() {
		setCurrentSnapEventId(null);
	}
}
