/*
 * Search over events and exhibitors that either opens a details screen or, when launched with
 * "activityIsCalledForReturn", returns the landmark linked to the tapped row. Both adapters are
 * built up front, and mCurrentUniversalSearchState tells the click handler which table the tapped
 * id belongs to. In return mode, the row id becomes an Event or an Exhibitor, and that record's
 * string key looks up the landmark. The landmark's row id then goes back to the caller as "ID"
 * with RESULT_OK.
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Landmark;

public class EventLandmarkSearchActivity extends SearchActivity {

	public static final int SEARCH_TITLE = 0;
	/**
	 * Codes 10 and 11 tag the event and exhibitor landmark searches on the adapters, the filter
	 * items and the state fields.
	 */
	public static final int SEARCH_EVENT_LANDMARK_TITLE = 10;
	public static final int SEARCH_EXHIBITOR_LANDMARK_TITLE = 11;

	protected EventRowCursorAdapter eventRowAdapter;
	protected ExhibitorRowCursorAdapter exhibitorRowAdapter;
	/**
	 * This cursor is handed to the event adapter at setup and closed in onDestroy only when it is
	 * non-null.
	 */
	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (isCalledForReturn) {
					Landmark qLandmark;
					Cursor landmarkCursor;
					// Any state other than 10 is treated as an exhibitor row, so the id is then
					// looked up in the exhibitor table.
					if (mCurrentUniversalSearchState == SEARCH_EVENT_LANDMARK_TITLE) {
						Event qEvent = new Event(id);
						
						// The landmark lookup in the event table is keyed by the event's "eventId"
						// string, not by the row id.
						landmarkCursor = Landmark.getLandmarkByTableAndId(
								Landmark.TABLE_EVENT,
								qEvent.getString("eventId"),
								null);
						qLandmark = new Landmark(landmarkCursor);
						qEvent.invalidate();
					} else {
						
						Exhibitor qExhibitor = new Exhibitor(id);
						
						landmarkCursor = Landmark.getLandmarkByTableAndId(
								Landmark.TABLE_EXHIBITOR,
								qExhibitor
										.getString("exhibitorId"),
								null);
						qLandmark = new Landmark(landmarkCursor);
						qExhibitor.invalidate();
					}
					// The cursor is closed only after the Landmark has been built from it; both
					// branches reach this line.
					landmarkCursor.close();
					Bundle extras = new Bundle();
					extras.putLong("ID",
							qLandmark.getId());

					// The result is sent back on this activity's own intent, so the extras it
					// arrived with are returned together with "ID".
					getIntent().putExtras(extras);
					setResult(RESULT_OK, getIntent());
					finishSearchView();
					qLandmark.invalidate();
				} else {
					Bundle args = new Bundle();
					args.putLong("ID", id);
					// The details branch checks the same state. Anything other than the
					// event code opens exhibitor details.
					if (mCurrentUniversalSearchState == SEARCH_EVENT_LANDMARK_TITLE) {
						launchDetailsActivity(args, "EventDetails");
					} else {
						launchDetailsActivity(args, "ExhibitorDetails");
					}

				}
			}
		};
	}

	@Override
	public void setupActionItems() {
		String hint = L.getString(this, L.LABEL_SEARCH, R.string.Search);
		// Each filter item carries its own adapter. Their labels are fixed strings rather than L
		// lookups, so they are not localized.
		QMSearchFilterItem eventFilter = QMSearchFilterItem
				.buildSearchFilterItem(
						"Events", hint,
						SEARCH_EVENT_LANDMARK_TITLE, SEARCH_EVENT_LANDMARK_TITLE,
						eventRowAdapter);
		QMSearchFilterItem exhibitorFilter = QMSearchFilterItem
				.buildSearchFilterItem("Exhibitors", hint,
						SEARCH_EVENT_LANDMARK_TITLE,
						SEARCH_EXHIBITOR_LANDMARK_TITLE, exhibitorRowAdapter);

		mListOfFilterItems.add(eventFilter);
		mListOfFilterItems.add(exhibitorFilter);
	}

	@Override
	public void setupAdapters() {
		// Both adapters are created here, but the event one is shown first: mCurrentAdapter,
		// mCurrentUniversalSearchState and mCurrentState all start on code 10.
		eventRowAdapter = new EventRowCursorAdapter(this, mCursor,
				R.layout.events_row);
		eventRowAdapter.setSearchType(SEARCH_EVENT_LANDMARK_TITLE);
		eventRowAdapter.setShowDate(true);
		// The exhibitor cursor is queried right away, sorted by company, while the event adapter
		// receives mCursor.
		Cursor exhibitorCursor = Exhibitor
				.getExhibitorsListSortedByCompany();
		exhibitorRowAdapter = new ExhibitorRowCursorAdapter(this,
				exhibitorCursor, R.layout.exhibitor_row,
				1,
				QMActivity.hasDetailsComponent("ExhibitorDetails"));
		mCurrentAdapter = eventRowAdapter;
		mCurrentUniversalSearchState = SEARCH_EVENT_LANDMARK_TITLE;
		mCurrentState = SEARCH_EVENT_LANDMARK_TITLE;

	}

	@Override
	protected void bindContents() {
		super.bindContents();
		mSearchEditText.setHint(L.getString(this, L.LABEL_SEARCH, R.string.Search));
		final Bundle extras = getIntent().getExtras();
		// If extras exist but lack SEARCH_INDEX, mCurrentState is left unchanged.
		// isCalledForReturn defaults to false, which selects the details path in the click
		// handler.
		if (extras != null) {
			if (extras.containsKey(QMBundleKeys.SEARCH_INDEX)) {
				mCurrentState = extras.getInt(QMBundleKeys.SEARCH_INDEX);
			}
			isCalledForReturn = extras.getBoolean("activityIsCalledForReturn",
					false);
		} else {
			mCurrentState = SEARCH_EVENT_LANDMARK_TITLE;
		}
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check skips closing when no cursor was ever assigned.
		if (mCursor != null) {
			mCursor.close();
		}
	}

}
