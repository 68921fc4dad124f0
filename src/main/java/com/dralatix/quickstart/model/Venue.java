/*
 * Reads venue rows by venueId or from a cursor, and lists active venues by name for a list with
 * first-letter headers. The list comes as a cursor, as records, or filtered by a substring.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Record for one venue (table Venues).
 */
public class Venue extends ActiveRecord {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.Venues.toString();

	/** Looks up by the venueId column. */
	public Venue(String venueId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("venueId", venueId).execute();
	}

	public Venue(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public Venue(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	/** Active venues by name, ignoring case. */
	public static Cursor getVenuesListOrderByName() {
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1").setOrderBy(lowerFunction("name"))
				.execute();
	}

	/** The name-sorted active venues as records. */
	public static ArrayList<Venue> getVenues() {
		// Builds one record for each row position of the name-sorted cursor, then closes that
		// cursor.
		Cursor cursor = getVenuesListOrderByName();
		ArrayList<Venue> venues = new ArrayList<Venue>();
		for (int i = 0; i < cursor.getCount(); i++) {
			venues.add(new Venue(cursor, i));
		}
		cursor.close();
		return venues;
	}

	/** Active venues whose name contains the text. */
	public static Cursor getVenuesFilterByTitle(String constraint) {
		// The text is bound as a parameter and wrapped in %, so "hall" matches "Main Hall", since
		// SQLite's LIKE ignores ASCII case; a % or _ inside the text still acts as a wildcard.
		return Database.getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE qmActive = 1 AND name LIKE ? ORDER BY lower(name)",
				new String[] { "%" + constraint + "%" });
	}

	/** The section header of a venue: the first letter of its name, upper-cased. */
	public static String getHeaderText(Venue venue) {
		String name = venue.getString("name");
		// Upper-cased with Locale.US so the letter does not change with the device language; "oak
		// room" gives "O", and an empty or null name gives "".
		return TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase(Locale.US);
	}
}
