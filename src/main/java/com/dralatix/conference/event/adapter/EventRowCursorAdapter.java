/*
 * Binds event rows from a cursor and, when setShowDate is on, derives section headers from each
 * row's eventDate column. Header ids and texts both come from getEventDate, which repositions the
 * adapter's cursor, so header lookups happen after the row is bound, as QMCursorAdapter.getView
 * orders them. Setter changes show up on the next bind.
 */
package com.dralatix.conference.event.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

/**
 * Cursor adapter for event rows: title, "start - end" time and location. With setShowDate the rows
 * sit under date headers. The search type picks the Event filter query: title 0, events that have
 * a landmark by title 10.
 */
public class EventRowCursorAdapter extends QMCursorAdapter {

	public static final int SEARCH_LANDMARK_TITLE = 10;

	private boolean mShowDate;
	private boolean mShowShortDay;
	private TextView mTitleTextView;
	private TextView mTimeTextView;
	private TextView mLocationTextView;

	public EventRowCursorAdapter(Context context, Cursor c, int layout) {
		super(context, c, layout, true);
	}

	public void setShowDate(boolean showDate) {
		mShowDate = showDate;
	}

	public void setShowShortDay(boolean showShortDay) {
		mShowShortDay = showShortDay;
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		Event event = new Event(cursor);
		mTitleTextView = (TextView) view.findViewById(R.id.eventRowTitle);
		mTimeTextView = (TextView) view.findViewById(R.id.eventRowTime);
		mLocationTextView = (TextView) view.findViewById(R.id.eventRowLocation);
		TextUtility.setText(mTitleTextView, event.getString("title"));
		TextUtility.setText(mTimeTextView, DateTimeExtensions.formatTime(event.getString("startTime")) + " - "
				+ DateTimeExtensions.formatTime(event.getString("endTime")));
		TextUtility.setText(mLocationTextView, event.getString("location"));
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(mTimeTextView, QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(mLocationTextView, QMDefaultStyleSheet.getSecondaryColor());
	}

	@Override
	public long getHeaderId(int position) {
		// With dates off every row has id 0, so only position 0 asks for header text, and that
		// text is empty, so it is hidden. With dates on the id is the date string's hashCode: rows
		// dated A, A, B get headers at positions 0 and 2.
		return mShowDate ? getEventDate(position).hashCode() : 0;
	}

	@Override
	protected String getHeaderViewText(int position) {
		return mShowDate ? DateTimeExtensions.formatDateString(getEventDate(position), mShowShortDay ? "EEE, MMM d" : "EEEE, MMMM d") : "";
	}

	private String getEventDate(int position) {
		// Moves the shared cursor; a null date maps to the empty string so hashCode and formatting
		// still get a string.
		getCursor().moveToPosition(position);
		String date = getCursor().getString(getCursor().getColumnIndex("eventDate"));
		return date == null ? "" : date;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Search type 10 filters events that have a landmark; any other value filters by title.
		String text = constraint.toString();
		return getSearchType() == SEARCH_LANDMARK_TITLE ? Event.getEventsWithLandmarkFilterByTitle(text)
				: Event.getEventsFilterByTitle(text);
	}
}
