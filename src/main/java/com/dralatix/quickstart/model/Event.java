/*
 * Wraps schedule events from the Events table and builds the cursors the schedule uses: distinct
 * dates, events by date and track, what is on now, title search and landmark lookups. Dates and
 * times are stored as text. Comparisons and ordering are therefore string comparisons, which work
 * because of the fixed-width yyyy-MM-dd and HH:mm forms. All event lists share ORDER.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.utility.DateTimeExtensions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Record for one schedule event (table Events): eventDate is yyyy-MM-dd, startTime and endTime
 * HH:mm, trackId names its track and venueId its venue.
 */
public class Event extends ActiveRecord {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.Events.toString();
	/**
	 * Events with the same date and start time are ordered by sortOrder, then title.
	 */
	private final static String ORDER = "eventDate, startTime, sortOrder, title";

	/** Looks up by the local _id row key. */
	public Event(long id) {
		super(TABLE_NAME);
		// The query's cursor is kept in mCursor for the record's getters.
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("_id", String.valueOf(id)).execute();
	}

	/** Looks up by the eventId column. */
	public Event(String eventId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("eventId", eventId).execute();
	}

	public Event(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public Event(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	/** One row per distinct date (column eventDate) of the active events, in order; only the track's when trackId is given. */
	public static Cursor getAllDates(String trackId) {
		// addDistinct collapses a day's many events into one row.
		QueryBuilder query = new QueryBuilder().setSelect("eventDate").addDistinct().setFrom(TABLE_NAME).setWhereClause("qmActive", "1");
		// A null or empty trackId means all tracks.
		if (!TextUtils.isEmpty(trackId)) {
			query.setWhereClause("trackId", trackId);
		}
		return query.setOrderBy("eventDate").execute();
	}

	/** The active events of one date in start-time order; only the track's when trackId is given. */
	public static Cursor getEventsByDate(String date, String trackId) {
		QueryBuilder query = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1")
				.setWhereClause("eventDate", date);
		if (!TextUtils.isEmpty(trackId)) {
			query.setWhereClause("trackId", trackId);
		}
		return query.setOrderBy(ORDER).execute();
	}

	/** Today's active events that are under way now or start within the next plusMinutes minutes. */
	public static Cursor getEventsWhatsOnNow(int plusMinutes) {
		// Locale.US keeps the digits ASCII, so the strings compare correctly with the stored text.
		SimpleDateFormat date = new SimpleDateFormat(DateTimeExtensions.DATE_FORMAT, Locale.US);
		SimpleDateFormat time = new SimpleDateFormat(DateTimeExtensions.TIME_FORMAT, Locale.US);
		Calendar calendar = Calendar.getInstance();
		String today = date.format(calendar.getTime());
		String now = time.format(calendar.getTime());
		calendar.add(Calendar.MINUTE, plusMinutes);
		// When the window crosses midnight, the end is capped at "24:00", which sorts above any
		// HH:mm of the day. At 23:50 with plusMinutes 30, until is "24:00"; at 10:00 with 30, it
		// is "10:30".
		String until = today.equals(date.format(calendar.getTime())) ? time.format(calendar.getTime()) : "24:00";
		// An event matches when it starts by until and ends after now. With now 10:00 and until
		// 10:30, events 10:15–11:00 and 9:00–10:05 match, but 9:00–10:00 does not.
		return Database.getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME
				+ " WHERE qmActive = 1 AND eventDate = ? AND startTime <= ? AND endTime > ? ORDER BY " + ORDER,
				new String[] { today, until, now });
	}

	/** Active events whose title contains the text. */
	public static Cursor getEventsFilterByTitle(String constraint) {
		return Database.getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE qmActive = 1 AND title LIKE ? ORDER BY " + ORDER,
				new String[] { "%" + constraint + "%" });
	}

	/** Active events whose title contains the text and that have an active event landmark. */
	public static Cursor getEventsWithLandmarkFilterByTitle(String constraint) {
		// The subquery keeps only eventIds named by active landmarks whose reference is
		// TABLE_EVENT.
		return Database.getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE qmActive = 1 AND title LIKE ? AND eventId IN (SELECT "
				+ Landmark.TableId + " FROM " + Landmark.TABLE_NAME + " WHERE qmActive = 1 AND " + Landmark.TableReference + " = ?) ORDER BY "
				+ ORDER, new String[] { "%" + constraint + "%", Landmark.TABLE_EVENT });
	}

	/** The active events pinned by an event landmark at the landmark's spot (same x and y). */
	public static Cursor getEventsByLandmark(Landmark landmark) {
		// Joins landmarks on their TableId = eventId and keeps active rows of both tables at this
		// landmark's x and y, so every event sharing that spot comes back.
		return new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, Landmark.TableId, "eventId")
				.setWhereClause(TABLE_NAME, "qmActive", "1")
				.setWhereClause(Landmark.TABLE_NAME, "qmActive", "1")
				.setWhereClause(Landmark.TABLE_NAME, Landmark.TableReference, Landmark.TABLE_EVENT)
				.setWhereClause(Landmark.TABLE_NAME, Landmark.X, landmark.getString(Landmark.X))
				.setWhereClause(Landmark.TABLE_NAME, Landmark.Y, landmark.getString(Landmark.Y))
				.setOrderBy(ORDER)
				.execute();
	}

	/** The _id of the event with this eventId (any case, as a map link lower-cases it), or 0. */
	public static long getIdForEventWithEventId(String eventId) {
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereLowerClause("eventId", eventId).execute();
		// Only the first matching row is read; 0 stands for no match.
		long id = cursor.moveToFirst() ? new Event(cursor, 0).getId() : 0;
		cursor.close();
		return id;
	}

	/** The event's location and its venue's name, e.g. "Room 101 - Convention Center". */
	public static String getEventLocationWithVenue(Event event) {
		String location = event.getString("location");
		Venue venue = new Venue(event.getString("venueId"));
		String venueName = venue.getString("name");
		// The venue record is released as soon as its name has been read.
		venue.invalidate();
		if (TextUtils.isEmpty(venueName)) {
			return location;
		}
		// With no venue name the location alone is returned, possibly null; with no location, the
		// venue name alone.
		return TextUtils.isEmpty(location) ? venueName : location + " - " + venueName;
	}
}
