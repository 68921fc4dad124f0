/*
 * Pager adapter with one EventsListFragment per date. getItem packs the date and the optional
 * track id into the fragment's arguments, and the fragment reads them back to load its cursor
 * through the loader helper. When loading finishes the fragment installs the adapter the helper
 * holds, built via createListAdapter, and wires taps to open EventDetails with the row id.
 */
package com.dralatix.conference.event.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.generic.loader.CursorLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;

/**
 * One page per event date (page i is eventDates.get(i)): the events of that date, of one track when a track is given.
 */
public class EventFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<String> mEventDates;
	private String mTrackId;

	public EventFragmentPagerAdapter(FragmentManager fm, ArrayList<String> eventDates, String trackId) {
		super(fm);
		mEventDates = eventDates;
		mTrackId = trackId;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		// The "eventDate" key must match getLoaderContents below; a null track id is passed
		// unchanged to Event.getEventsByDate.
		args.putString("eventDate", mEventDates.get(position));
		args.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, mTrackId);
		EventsListFragment frag = new EventsListFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public int getCount() {
		return mEventDates.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return getDateTitle(mEventDates.get(position));
	}

	/** The tab text of a date, e.g. "Mon, Jun 2". */
	public static String getDateTitle(String eventDate) {
		return DateTimeExtensions.formatDateString(eventDate, "EEE, MMM d");
	}

	/**
	 * The events of one date in start-time order; a tap opens "EventDetails".
	 */
	public static class EventsListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {

		@Override
		protected int getRowLayout() {
			return R.layout.events_row;
		}

		@Override
		public Cursor getLoaderContents() {
			return Event.getEventsByDate(getArguments().getString("eventDate"),
					getArguments().getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID));
		}

		@Override
		protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
			return new CursorLoaderHelperImpl();
		}

		@Override
		protected void onLoaderFinish(Cursor data) {
			setListAdapter(mLoaderHelper.getAdapter(), "");
			mListView.setOnItemClickListener(getOnItemClickListener());
		}

		@Override
		protected QMCursorAdapter createListAdapter(Cursor data) {
			return new EventRowCursorAdapter(mContext, data, getRowLayout());
		}

		@Override
		protected AdapterView.OnItemClickListener getOnItemClickListener() {
			return new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					// The id is the cursor adapter's row id, which CursorAdapter takes from the
					// _id column; the details screen reads it back as "ID".
					bundle.putLong("ID", id);
					launchDetailsActivity(bundle, "EventDetails");
				}
			};
		}

		@Override
		protected void styleViews() {
		}
	}
}
