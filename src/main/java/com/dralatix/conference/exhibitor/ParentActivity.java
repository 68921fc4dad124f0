/*
 * QMListActivity hook that fills the list: bindListViewContents queries the sorted exhibitors,
 * reports the count, then attaches an ExhibitorRowCursorAdapter and the tap listener. The cursor
 * is kept in mCursor so onDestroy can close it after the base teardown.
 */
package com.dralatix.conference.exhibitor;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Exhibitor;

/**
 * Base exhibitor list: every active exhibitor sorted by company, under first-letter headers. A tap
 * opens the exhibitor's details.
 */
public class ParentActivity extends QMListActivity {

	protected Cursor mCursor;

	@Override
	protected void bindListViewContents(int layout) {
		mCursor = Exhibitor.getExhibitorsListSortedByCompany();
		showCursorCount(mCursor, "Exhibitors");
		// Show type 1 with tappable rows; the adapter's row id becomes the id the tap listener
		// passes on as "ID".
		mListView.setAdapter(new ExhibitorRowCursorAdapter(this, mCursor, layout, 1, true));
		mListView.setOnItemClickListener(getItemClickListener());
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle extras = new Bundle();
				extras.putLong("ID", id);
				launchDetailsActivity(extras, "ExhibitorDetails");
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
