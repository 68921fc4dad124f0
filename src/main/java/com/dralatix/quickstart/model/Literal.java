/*
 * Reads the event's key/value settings from active rows of the Literals table.
 * getLiteralStringByKey opens a record, reads its value and releases it in one call.
 */
package com.dralatix.quickstart.model;


import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * The event's settings as key/value rows (table Literals), e.g. its style colours and
 * interactiveMapId.
 */
public class Literal extends ActiveRecord {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.Literals.toString();

	public Literal(String key) {
		super(TABLE_NAME);
		// Only active rows with this key are selected.
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1").setWhereClause("key", key)
				.execute();
	}

	/** The value stored under key, or null. */
	public static String getLiteralStringByKey(String key) {
		Literal literal = new Literal(key);
		String value = literal.getString("value");
		// The record is released right after the read, so callers hold only the string.
		literal.invalidate();
		return value;
	}
}
