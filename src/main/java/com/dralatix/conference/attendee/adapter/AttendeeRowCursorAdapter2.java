/*
 * Adds a title to the attendee rows: bindContents runs the base binding first and then fills the
 * title from the cursor's title column, and styleContents applies the base colours before
 * colouring the title.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * Attendee rows of attendees_row_with_messaging, used where AttendeesActivity2 is configured: the
 * attendee's title too. Filters as AttendeeRowCursorAdapter.
 */
public class AttendeeRowCursorAdapter2 extends AttendeeRowCursorAdapter {

	private TextView mTitleTextView;

	public AttendeeRowCursorAdapter2(Context context, Cursor c, int layout, boolean allowItemClick, boolean hasDetailsComponent) {
		// Unlike the base public constructor, tappable rows and the details arrow are set
		// independently.
		super(context, c, layout, allowItemClick, hasDetailsComponent);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		super.bindContents(view, context, cursor);
		mTitleTextView = (TextView) view.findViewById(R.id.attendeeRowTitle);
		// Read straight from the cursor rather than through the Attendee object the base binding
		// builds.
		TextUtility.setText(mTitleTextView, cursor.getString(cursor.getColumnIndex("title")));
	}

	@Override
	protected void styleContents() {
		super.styleContents();
		TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getSecondaryColor());
	}
}
