package com.dralatix.conference.attendee;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter2;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;

/**
 * The attendee list, in AttendeeRowCursorAdapter2 rows. Where it is a configured component,
 * AttendeeSearchActivity uses the same rows. A tap opens attendee details.
 */
public class AttendeesActivity2 extends QMListActivity {

	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);
		setupActivity();
		setRowContentView(R.layout.attendees_row_with_messaging);
	}

	@Override
	protected void bindListViewContents(int layout) {
		mCursor = Attendee.getAttendeesListSortedByName();
		setListAdapter(new AttendeeRowCursorAdapter2(this, mCursor, layout, true, hasDetailsComponent("AttendeeDetails")),
				L.format(getString(R.string.Component_emptyMessage), qComponent.getTitle()));
		mListView.setOnItemClickListener(getItemClickListener());
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle extras = new Bundle();
				extras.putLong("ID", id);
				launchDetailsActivity(extras, "AttendeeDetails");
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
		}
	}
}
