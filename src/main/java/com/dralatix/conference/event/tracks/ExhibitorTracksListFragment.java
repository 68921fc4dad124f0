/*
 * Shows exhibitor tracks in a loader-driven list fragment, topped by a fixed "All Exhibitors" row,
 * with a rotating banner on the fragment's view. getLoaderContents builds the rows and keeps them
 * in listOfTracks. The loader helper yields an adapter built by createListAdapter, and
 * onLoaderFinish installs that adapter and attaches the click listener. A tap looks up its row in
 * listOfTracks by position and opens the "Exhibitors" component, either unfiltered or filtered by
 * the tapped track's id. Banner rotation starts in onCreateView and stops in onDestroyView.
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
import com.dralatix.conference.exhibitor.adapter.EtracksRowArrayAdapter;
import com.dralatix.generic.loader.ArrayLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.model.ExhibitorTrack;

import java.util.ArrayList;

public class ExhibitorTracksListFragment extends QMListLoaderFragment<QMArrayAdapter<?>, ArrayList<?>>{
	
	protected ImageView mBannerAds;
	private RotatingBannerAds mBanners;
	/**
	 * Rows from the last getLoaderContents call; the click handler indexes it by list position, so
	 * it must be filled before any tap arrives.
	 */
	private ArrayList<TrackRow> listOfTracks;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
	    View v = super.onCreateView(inflater, container, savedInstanceState);
	    mBannerAds = (ImageView) v.findViewById(R.id.mainBannerAd);
	    
	    // The banner draws into the mainBannerAd view of the layout inflated by
	    // super.onCreateView, so it can only be built after that call.
	    mBanners = new RotatingBannerAds(getActivity(), mBannerAds, true, null);
	    if(mBanners != null) {
	    	mBanners.startRotate();
	    }
	    
	    return v;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The rotation started with the view stops with it.
		if(mBanners != null) {
			mBanners.stopRotate();
		}
	}
	
	@Override
	protected int getRowLayout() {
		return R.layout.list_subtitle_row;
	}

	@SuppressWarnings("unchecked")
    public ArrayList getLoaderContents() {
		// Row 0 is the fixed entry and cursor record i becomes row i + 1. A cursor of 3 exhibitor
		// tracks yields 4 rows, and an empty cursor yields only the fixed row.
		ArrayList<TrackRow> resultList = new ArrayList<TrackRow>();
		//Add row for Exhibitors
		String allExhibitorsTitle = "All Exhibitors";
		String allExhibitorsComponentKey = "Events";
		TrackRow allExhibitorsTrackRow = new TrackRow(allExhibitorsTitle, null, allExhibitorsComponentKey);
		resultList.add(allExhibitorsTrackRow);
		
		mCursor = ExhibitorTrack.getAllExhibitorTracks();
		for( int i = 0; i < mCursor.getCount(); i++) {
			ExhibitorTrack qTrack = new ExhibitorTrack(mCursor, i);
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
		// The adapter comes from the loader helper, which builds it through createListAdapter; the
		// listener is attached once that adapter is in place.
		setListAdapter(mLoaderHelper.getAdapter(), "");
		mListView.setOnItemClickListener(getOnItemClickListener());
	}

	@Override
	protected QMArrayAdapter createListAdapter(ArrayList data) {
		return new EtracksRowArrayAdapter(mContext, getRowLayout(), data);
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				TrackRow qTrackRow = listOfTracks.get(position);

				// Position 0 is the fixed row: an empty track id, with the row's own title as the
				// screen title, asks the exhibitor list for every exhibitor.
				if(position == 0) {
					//List activity, All Exhibitors
					bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, "");
					bundle.putString("activity_title", qTrackRow.getTitle());
					launchDetailsActivity(bundle, "Exhibitors");
					
				} else {
					//Details activity
					ExhibitorTrack track = (ExhibitorTrack) qTrackRow.getTrack();
					// Other rows carry the track's id and its "name" field. The name also labels
					// the analytics event, and the track is invalidated only after that last read.
					bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, track.getObjectId());
					bundle.putString("activity_title", track.getString("name"));
					launchDetailsActivity(bundle, "Exhibitors");
					QuickAnalytics.reportEvent(track.getString("name"), "");
					track.invalidate();
				}
			}
		};
	}

	@Override
	protected void styleViews() {}
}
