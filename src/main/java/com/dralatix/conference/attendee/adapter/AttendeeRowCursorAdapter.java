/*
 * Binds attendees_row views from a cursor. bindContents wraps the current row in an Attendee,
 * fills name and company and shows the arrow only when details exist; styleContents then colours
 * the two views bindContents stored in fields, so the two calls stay paired per row. Filtering
 * maps the search type to one of two Attendee queries.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.TextUtility;

/**
 * Cursor adapter for attendee rows (attendees_row: name and company, with an arrow when the
 * details component is configured). The search type picks the Attendee filter query: name 0,
 * company 1.
 */
public class AttendeeRowCursorAdapter extends QMCursorAdapter {

	public static final int SEARCH_COMPANY = 1;

	private final boolean mHasDetailsComponent;
	/**
	 * Reassigned on every bind so styleContents, and AttendeeRowCursorAdapter2's overrides, reach
	 * the views of the row bound last.
	 */
	protected TextView mNameTextView;
	protected TextView mCompanyTextView;

	public AttendeeRowCursorAdapter(Context context, Cursor c, int layout, boolean hasDetailsComponent) {
		// In this public form a row is tappable exactly when the details component exists.
		this(context, c, layout, hasDetailsComponent, hasDetailsComponent);
	}

	protected AttendeeRowCursorAdapter(Context context, Cursor c, int layout, boolean allowItemClick, boolean hasDetailsComponent) {
		super(context, c, layout, allowItemClick);
		mHasDetailsComponent = hasDetailsComponent;
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		Attendee attendee = new Attendee(cursor);
		mNameTextView = (TextView) view.findViewById(R.id.attendeeRowName);
		mCompanyTextView = (TextView) view.findViewById(R.id.attendeeRowCompany);
		TextUtility.setText(mNameTextView, attendee.getFullName());
		TextUtility.setText(mCompanyTextView, attendee.getString("company"));
		TextUtility.setViewVisibility(view.findViewById(R.id.rowArrow), mHasDetailsComponent ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mNameTextView, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(mCompanyTextView, QMDefaultStyleSheet.getSecondaryColor());
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A null constraint becomes the empty string, so a query still runs; every search type
		// other than 1 filters by name.
		String text = constraint == null ? "" : constraint.toString();
		return getSearchType() == SEARCH_COMPANY ? Attendee.getAttendeesFilterByCompany(text) : Attendee.getAttendeesFilterByName(text);
	}
}
