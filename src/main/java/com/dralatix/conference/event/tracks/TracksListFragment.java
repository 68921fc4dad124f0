/*
 * Fragment form of the track list: a loader builds a "Schedule" row followed by one row per track.
 * A tap opens the "Events" component, unfiltered for the first row or filtered by the tapped
 * track's id. getLoaderContents keeps its rows in listOfTracks for the click handler.
 * onLoaderFinish installs the helper's adapter, built through createListAdapter, before it
 * attaches that handler. A rotating banner starts when the view is created.
 */
package com.dralatix.conference.event.tracks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.conference.event.tracks.adapter.TracksRowArrayAdapter;
import com.dralatix.generic.loader.ArrayLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.model.Track;

import java.util.ArrayList;

public class TracksListFragment extends QMListLoaderFragment<QMArrayAdapter<?>, ArrayList<?>>{
	
	protected ImageView mBannerAds;
	/**
	 * Rows from the last getLoaderContents call, which the click handler indexes by list position.
	 */
	private ArrayList<TrackRow> listOfTracks;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
	    View v = super.onCreateView(inflater, container, savedInstanceState);
	    mBannerAds = (ImageView) v.findViewById(R.id.mainBannerAd);
	    
	    RotatingBannerAds bannerAds = new RotatingBannerAds(getActivity(), mBannerAds, true, null);
	    if(bannerAds != null) {
	    	bannerAds.startRotate();
	    }
	    
	    return v;
	}
	
	@Override
	protected int getRowLayout() {
		return R.layout.list_subtitle_row;
	}

	@SuppressWarnings("unchecked")
    public ArrayList getLoaderContents() {
		// Row 0 is the fixed schedule entry and cursor record i becomes row i + 1, so 5 tracks
		// give 6 rows. With no tracks, only the schedule row remains.
		ArrayList<TrackRow> resultList = new ArrayList<TrackRow>();
		//Add row for schedule
		String fullScheduleTitle = "Schedule";
		String fullScheduleComponentKey = "Events";
		TrackRow fullScheduleTrackRow = new TrackRow(fullScheduleTitle, null, fullScheduleComponentKey);
		resultList.add(fullScheduleTrackRow);
		
		this.mCursor = Track.getAllTracks();
		for( int i = 0; i < mCursor.getCount(); i++) {
			Track qTrack = new Track(mCursor, i);
			TrackRow qTrackRow = new TrackRow(qTrack);
			resultList.add(qTrackRow);
		}
		listOfTracks = resultList;
		return resultList;
	}

	@Override
	protected LoaderAdapterHelper<QMArrayAdapter<?>, ArrayList<?>> getLoaderHelper() {
		return new ArrayLoaderHelperImpl<>();
	}

	@SuppressWarnings("unchecked")
    @Override
	protected void onLoaderFinish(ArrayList data) {
		setListAdapter(mLoaderHelper.getAdapter(), "");
		mListView.setOnItemClickListener(getOnItemClickListener());
	}

	@Override
	protected QMArrayAdapter createListAdapter(ArrayList data) {
		return new TracksRowArrayAdapter(mContext, getRowLayout(), data);
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				TrackRow qTrackRow = listOfTracks.get(position);

				if(position == 0) {
					//List activity, All Events
					launchDetailsActivity(null, "Events");
					
				} else {
					//Details activity
					Track track = (Track) qTrackRow.getTrack();
					bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, track.getObjectId());
					bundle.putString("activity_title", track.getString("title"));
					launchDetailsActivity(bundle, "Events");
					QuickAnalytics.reportEvent(track.getString("title"), "");
					// The track's "title" field serves as both the screen title and the analytics
					// event name, and both reads happen before invalidate is called on the track.
					track.invalidate();
				}
			}
		};
	}

	@Override
	protected void styleViews() {}
}
