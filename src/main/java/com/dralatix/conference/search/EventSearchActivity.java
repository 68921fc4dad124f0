/*
 * Event-only search in which rows come from EventRowCursorAdapter, showing the date and the short
 * day name. A tapped row opens "EventDetails" with its id under "ID". On resume, any text left in
 * the search box is filtered again. The hint is set in onCreate right after the base class runs,
 * so mSearchEditText must already exist by then.
 */
package com.dralatix.conference.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.quickstart.localization.L;

public class EventSearchActivity extends SearchActivity {

	public static final String TAG = EventSearchActivity.class.getSimpleName();
	public static final int SEARCH_TITLE = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String hint = L.getString(this, L.LABEL_SEARCH, R.string.Search);
		mSearchEditText.setHint(hint);
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View view,
					int pos, long id) {

				Bundle args = new Bundle();
				args.putLong("ID", id);
				launchDetailsActivity(args, "EventDetails");
			}
		};
	}

	@Override
	public void setupActionItems() {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		String s = mSearchEditText.getText().toString();
		// Empty text skips filtering; a query such as "keynote" is run through the adapter's
		// filter again.
		if(!TextUtils.isEmpty(s))
			mCurrentAdapter.getFilter().filter(s);
	}

	@Override
	public void setupAdapters() {
		mCurrentAdapter = new EventRowCursorAdapter(this, null,
				R.layout.events_row);
		// Search type 0 is set through the base-typed field, while the two date display options
		// need the cast to EventRowCursorAdapter.
		mCurrentAdapter.setSearchType(SEARCH_TITLE);
		((EventRowCursorAdapter)mCurrentAdapter).setShowDate(true);
		((EventRowCursorAdapter)mCurrentAdapter).setShowShortDay(true);
	}
}
