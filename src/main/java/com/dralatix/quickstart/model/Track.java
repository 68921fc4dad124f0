/*
 * Reads schedule track rows, either one by its local _id or one from a cursor row, and lists the
 * active tracks in display order.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Record for one schedule track (table Tracks); an event belongs to the track named by its trackId.
 */
public class Track extends ActiveRecord {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.Tracks.toString();

	/** Looks up by the local _id row key. */
	public Track(long id) {
		super(TABLE_NAME);
		// The numeric id is passed in its string form, so 7 becomes "7", because the where helper
		// takes strings.
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("_id", String.valueOf(id)).execute();
	}

	public Track(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public Track(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	/** Active tracks by sortOrder, then title. */
	public static Cursor getAllTracks() {
		// Tracks with equal sortOrder fall back to title as stored, without the lowerFunction
		// ordering the other lists use.
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1").setOrderBy("sortOrder", "title")
				.execute();
	}
}
