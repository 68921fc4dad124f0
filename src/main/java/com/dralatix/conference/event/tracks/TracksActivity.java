/*
 * Lists all conference tracks from a cursor in a plain list activity, under two header rows: a
 * tappable "Schedules" row and a "Tracks" label. onCreate sets the layout, hides the banner view
 * and runs setupActivity, which adds both headers. bindListViewContents later swaps in a fresh
 * cursor and adapter and attaches the click listener. Position 0 opens the full "Events" list, and
 * a tap on a track row opens "Events" filtered to that track. The activity owns the cursor and
 * closes it when it is replaced or when the activity is destroyed.
 */
package com.dralatix.conference.event.tracks;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.conference.event.tracks.adapter.TracksRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Track;

public class TracksActivity extends QMListActivity{

	private Cursor mCursor;
	private RotatingBannerAds mBanners;
	private TracksRowCursorAdapter cursorAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_view_sticky);
		
		mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
		mBannerAdImageView.setVisibility(View.GONE);

        setupActivity();
        setRowContentView(R.layout.list_subtitle_row);
	}

	@Override
    protected void setupActivity() {
		super.setupActivity();
		setBackground(R.drawable.bg_views_default);
		
		final LayoutInflater inflater = getLayoutInflater();
		//Add the schedule row at the top of the list
		View header = inflater.inflate(R.layout.generic_row, null);
		TextView tv = (TextView)header.findViewById(R.id.generic_text);
        tv.setText("Schedules");
        tv.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
        tv.setPadding(0, 8, 2, 8);

        ImageView iv = (ImageView)header.findViewById(R.id.generic_image);
        iv.setVisibility(View.GONE);
        
		// Headers are added here, ahead of bindListViewContents setting the adapter, because older
		// Android versions reject header views added after setAdapter.
		mListView.addHeaderView(header);
		
		// The "Tracks" header only labels the rows below it, so it takes no taps.
		View tracksHeader = inflater.inflate(R.layout.header_row, null);
		
		TextView textView = (TextView) tracksHeader.findViewById(R.id.headerTextView);
		textView.setText("Tracks");
		mListView.addHeaderView(tracksHeader, null, false);
	}
	
	@Override
	protected void bindContents() {}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				try {
					if(position == 0) {
						launchDetailsActivity(null, "Events");
					} else {
						// Positions 0 and 1 are the two headers, so track rows start at position
						// 2. The id is the adapter's row id for the tapped row, and it selects the
						// Track record.
						Track track = new Track(id);
						bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, track.getObjectId());
						bundle.putString("activity_title", track.getString("title"));
						launchDetailsActivity(bundle, "Events");
						QuickAnalytics.reportEvent(track.getString("title"), "");
						track.invalidate();
					}
				} catch( Exception e ) {
					// Any failure while loading the track or launching the screen is logged, and
					// the tap is dropped instead of crashing the activity.
					Log.e("TracksView", "Cannot open the track", e);
				}
			}
		};
	}
	
	@Override
    protected void bindListViewContents(int selection) {
		// The old cursor is closed before a new one replaces it, so repeated binds leave at most
		// one cursor open.
		if(mCursor != null) {
			mCursor.close();
		}
		this.mCursor = Track.getAllTracks();
		cursorAdapter =  new TracksRowCursorAdapter(this,mCursor, selection);
		mListView.setAdapter(cursorAdapter);
        mListView.setOnItemClickListener(getItemClickListener());
	}

	@Override
    protected void styleViews() {}

	@Override
	protected void onStart() {
		super.onStart();
		// Rotation follows visibility, starting in onStart and stopping in onStop; when no banner
		// is set, both steps do nothing.
		if(mBanners != null) {
			mBanners.startRotate();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mBanners != null) {
			mBanners.stopRotate();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The cursor is closed before super.onDestroy runs, while the activity still holds it.
		if(mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}
	
}
