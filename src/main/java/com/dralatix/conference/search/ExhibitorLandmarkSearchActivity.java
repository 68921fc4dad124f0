/*
 * Exhibitor search that either opens exhibitor details or, when launched with
 * "activityIsCalledForReturn", hands the tapped exhibitor's landmark back to the caller. In return
 * mode, the exhibitor row id becomes an Exhibitor, and its "exhibitorId" string finds the landmark
 * in the exhibitor table. The landmark id and the exhibitor id are both returned with RESULT_OK.
 * Filter items use the landmark codes 10 and 11, and the adapter starts on 10.
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Landmark;

public class ExhibitorLandmarkSearchActivity extends SearchActivity {

	/**
	 * Codes 0 to 4 are plain exhibitor searches, and 10 and 11 are the landmark searches
	 * registered as filter items. Without extras, the state falls back to SEARCH_COMPANY (0), not
	 * to 10.
	 */
	public static final int SEARCH_COMPANY = 0;
	public static final int SEARCH_COUNTRY = 1;
	public static final int SEARCH_LOCATION = 2;
	public static final int SEARCH_BOOTH_NUMBER = 3;
	public static final int SEARCH_PRODUCT = 4;
	public static final int SEARCH_LANDMARK_BY_COMPANY = 10;
	public static final int SEARCH_LANDMARK_BY_BOOTH_NUMBER = 11;

	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	

	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View view,
					int pos, long id) {

				// isCalledForReturn is read from the intent in bindContents. When it is false, a
				// tap simply opens the details screen.
				if (isCalledForReturn) {
					Exhibitor qExhibitor = new Exhibitor(id);

					// The lookup is keyed by the exhibitor's "exhibitorId" string, and the cursor
					// is closed as soon as the Landmark has been built from it.
					Cursor landmarkCursor = Landmark.getLandmarkByTableAndId(
							Landmark.TABLE_EXHIBITOR,
							qExhibitor.getString("exhibitorId"));
					Landmark qLandmark = new Landmark(landmarkCursor);
					landmarkCursor.close();

					Bundle extras = new Bundle();
					// Here "ID" holds the landmark row id and "activeRecordObjectID" the exhibitor
					// row id, both as longs, as the caller reads them.
					extras.putLong("ID",
							qLandmark.getId());
					extras.putLong("activeRecordObjectID",
							id);

					// These extras are merged into this activity's own intent, which is then
					// returned as the result.
					getIntent().putExtras(extras);
					setResult(RESULT_OK, getIntent());
					finishSearchView();

					qExhibitor.invalidate();
				} else {
					Bundle args = new Bundle();
					args.putLong("ID", id);
					launchDetailsActivity(args, "ExhibitorDetails");

				}
			}
		};
	}

	@Override
	public void setupActionItems() {

		String hint = L.getString(this, L.LABEL_SEARCH, R.string.Search);

		QMSearchFilterItem companyFilter = QMSearchFilterItem
				.buildSearchFilterItem(L.getString(this, L.LABEL_COMPANY,
						R.string.Company), hint, SEARCH_LANDMARK_BY_COMPANY);
		QMSearchFilterItem boothFilter = QMSearchFilterItem
				.buildSearchFilterItem(L.getString(this, L.LABEL_SEARCH_BOOTH,
						R.string.LABEL_SEARCH_BOOTH), hint,
						SEARCH_LANDMARK_BY_BOOTH_NUMBER);

		mListOfFilterItems.add(companyFilter);
		mListOfFilterItems.add(boothFilter);
	}

	@Override
	public void setupAdapters() {
		mCurrentAdapter = new ExhibitorRowCursorAdapter(this, mCursor,
				R.layout.exhibitor_row, 1,
				QMActivity.hasDetailsComponent("ExhibitorDetails"));

		// The adapter starts on the company landmark search, matching the first filter item added.
		mCurrentAdapter.setSearchType(SEARCH_LANDMARK_BY_COMPANY);
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		mSearchEditText.setHint(L.getString(this, L.LABEL_SEARCH, R.string.Search));
		final Bundle extras = getIntent().getExtras();
		// If extras exist but lack SEARCH_INDEX, mCurrentState is left unchanged.
		// isCalledForReturn defaults to false.
		if (extras != null) {
			if (extras.containsKey(QMBundleKeys.SEARCH_INDEX)) {
				mCurrentState = extras.getInt(QMBundleKeys.SEARCH_INDEX);
			}
			isCalledForReturn = extras.getBoolean("activityIsCalledForReturn",
					false);
		} else {
			mCurrentState = SEARCH_COMPANY;
		}
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
		}
	}

}
