/*
 * Exhibitor search that lists rows with logos and opens "ExhibitorDetails" for a tapped row,
 * passing its id under "ID". Filter items are registered for company and booth number. The
 * starting state comes from the intent's SEARCH_INDEX extra, or defaults to SEARCH_COMPANY.
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapterWithLogo;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.quickstart.localization.L;

public class ExhibitorSearchActivity extends SearchActivity{

	/**
	 * Codes 0 to 4 are values for mCurrentState, but only company (0) and booth (3) are registered
	 * as filter items.
	 */
	public static final int SEARCH_COMPANY = 0;
	public static final int SEARCH_COUNTRY = 1;
	public static final int SEARCH_LOCATION = 2;
	public static final int SEARCH_BOOTH_NUMBER = 3;
	public static final int SEARCH_PRODUCT_CATEGORY = 4;
	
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

				Bundle args = new Bundle();
				args.putLong("ID", id);
				launchDetailsActivity(args, "ExhibitorDetails");
			}
		};
	}

	@Override
	public void setupActionItems() {

		String hint = L.getString(this, L.LABEL_SEARCH, R.string.Search);

		// Each item pairs a localized label and the shared hint with one of the codes above.
		QMSearchFilterItem companyFilter = QMSearchFilterItem
				.buildSearchFilterItem(L.getString(this, L.LABEL_COMPANY,
						R.string.Company), hint, SEARCH_COMPANY);
		QMSearchFilterItem boothFilter = QMSearchFilterItem
				.buildSearchFilterItem(L.getString(this, L.LABEL_SEARCH_BOOTH,
						R.string.LABEL_SEARCH_BOOTH), hint, SEARCH_BOOTH_NUMBER);
		QMSearchFilterItem categoryFilter = QMSearchFilterItem
				.buildSearchFilterItem(L.getString(this,
						L.LABEL_SEARCH_PRODUCT_CATEGORY,
						R.string.ProductCategory), hint,
						SEARCH_PRODUCT_CATEGORY);

		// Items are listed in the order they are added: company, then booth.
		mListOfFilterItems.add(companyFilter);
		mListOfFilterItems.add(boothFilter);
	}

	@Override
	public void setupAdapters() {
		// The logo adapter receives mCursor and the value 1, and mCursor is closed in onDestroy
		// when it is non-null.
		mCurrentAdapter = new ExhibitorRowCursorAdapterWithLogo(this, mCursor,
				R.layout.exhibitor_row_with_logo, 1);
		
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		mSearchEditText.setHint(L.getString(this, L.LABEL_SEARCH, R.string.Search));
		final Bundle extras = getIntent().getExtras();
		// With no extras, or no SEARCH_INDEX, the search starts on company. A supplied value is
		// used without a range check.
		if (extras != null && extras.containsKey(QMBundleKeys.SEARCH_INDEX)) {
			mCurrentState = extras.getInt(QMBundleKeys.SEARCH_INDEX);
		} else {
			mCurrentState = SEARCH_COMPANY;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check skips closing when no cursor was assigned.
		if (mCursor != null) {
			mCursor.close();
		}
	}
}
