/*
 * Extends the details fragment with a cursor of linked records and a refresh hook that does
 * nothing unless a subclass overrides it.
 */
package com.dralatix.qmactivity.details;

import android.database.Cursor;

/**
 * Base of the fragments that list the records linked to one record (mDetailObject) as rows of a
 * partial list; mCursor holds those records.
 */
public abstract class QMDetailsListPartialFragment extends QMDetailsFragment {

	protected Cursor mCursor;

	/** Subclasses rebuild their rows here. */
	public void refresh() {
	}
}
