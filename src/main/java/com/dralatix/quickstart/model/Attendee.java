/*
 * Wraps rows of the Attendees table as records. Its static queries return cursors over active
 * attendees, searched by full name or company. Results are ordered case-insensitively by last
 * name, then first name.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Record for one attendee (table Attendees).
 */
public class Attendee extends ActiveRecord {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.Attendees.toString();
	private final static String SELECT_ACTIVE = "SELECT * FROM " + TABLE_NAME + " WHERE qmActive = 1";
	/**
	 * lower() makes the ordering ignore case.
	 */
	private final static String ORDER = " ORDER BY lower(lastName), lower(firstName)";

	public Attendee(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	/** "firstName lastName", without the blank when one is missing. */
	public String getFullName() {
		String first = getString("firstName");
		String last = getString("lastName");
		// trim drops the blank when one part is missing: only "Ann" gives "Ann", and both missing
		// gives "".
		return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
	}

	/** Active attendees whose "firstName lastName" contains the text. */
	public static Cursor getAttendeesFilterByName(String constraint) {
		// ifnull keeps one missing name part from turning the whole concatenation into NULL, which
		// would never match. The concatenation has the same form as getFullName, so "Ann Lee"
		// finds Ann Lee.
		return Database.getDatabase().rawQuery(SELECT_ACTIVE + " AND (ifnull(firstName, '') || ' ' || ifnull(lastName, '')) LIKE ?" + ORDER,
				new String[] { "%" + constraint + "%" });
	}

	/** Active attendees whose company contains the text. */
	public static Cursor getAttendeesFilterByCompany(String constraint) {
		// Rows with a NULL company never match.
		return Database.getDatabase().rawQuery(SELECT_ACTIVE + " AND company LIKE ?" + ORDER, new String[] { "%" + constraint + "%" });
	}
}
