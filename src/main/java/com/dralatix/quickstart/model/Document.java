/*
 * Wraps rows of the Documents table as records and offers a name search over active documents,
 * ordered case-insensitively by name.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Record for one document (table Documents).
 */
public class Document extends ActiveRecord {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.Documents.toString();

	public Document(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	/** Active documents whose name contains the text, by name. */
	public static Cursor getDocumentsFilterByName(String constraint) {
		// The constraint is bound as a parameter and wrapped in %, so it matches anywhere in the
		// name; an empty constraint matches every non-null name.
		return Database.getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE qmActive = 1 AND name LIKE ? ORDER BY lower(name)",
				new String[] { "%" + constraint + "%" });
	}
}
