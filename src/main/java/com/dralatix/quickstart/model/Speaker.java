/*
 * Loads speaker rows, either one speaker from a cursor row or the active speakers of one event.
 * For an event it joins Speakers to SpeakerEventLinks on speakerId and filters on the link's
 * eventId.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Record for one speaker row. Speakers are linked to events by the SpeakerEventLinks table (speakerId, eventId).
 */
public class Speaker extends ActiveRecord {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.Speakers.toString();
	public final static String LINK_TABLE_NAME = Database.TABLES_INFO.TABLES.SpeakerEventLinks.toString();

	public Speaker(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	/**
	 * The active speakers linked to the event with the given eventId, by last then first name.
	 */
	public static Cursor getSpeakersByEventId(String eventObjectId) {
		// Only speakers with a link row for this event survive the inner join, and a speaker
		// linked twice to the same event would come back twice.
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, LINK_TABLE_NAME, "speakerId")
				.setWhereClause(TABLE_NAME, "qmActive", "1")
				.setWhereClause(LINK_TABLE_NAME, "eventId", eventObjectId)
				.setOrderBy(lowerFunction("lastName"), lowerFunction("firstName"))
				.execute();
	}

	@Override
	public String getDisplayName() {
		// For example, firstName Ada and lastName Lovelace give "Ada Lovelace".
		return getString("firstName") + " " + getString("lastName");
	}
}
