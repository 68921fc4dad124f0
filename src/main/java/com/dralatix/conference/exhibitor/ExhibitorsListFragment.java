/*
 * Lists exhibitors sorted by company through the base class's loader. onCreate stores the track id
 * from the activity's intent. getLoaderContents uses it to query either all exhibitors or those in
 * that track. createListAdapter wraps the cursor in an ExhibitorRowCursorAdapter with the logo row
 * layout, and onLoaderFinish installs the helper's adapter and the row click listener.
 * onCreateView starts a rotating banner ad in the inflated layout, and the search menu item and
 * row taps open detail screens by name.
 */
package com.dralatix.conference.exhibitor;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.generic.loader.CursorLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.model.Exhibitor;

public class ExhibitorsListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {
	
	protected ImageView mBannerAds;
	protected String mTrackId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// The banner view comes from the layout inflated by the base class, so that layout must
		// contain mainBannerAd.
		mBannerAds = (ImageView) view.findViewById(R.id.mainBannerAd);
		RotatingBannerAds bannerAds = new RotatingBannerAds(getActivity(), mBannerAds, true, null);
		if(bannerAds!=null){
			bannerAds.startRotate();
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called, which adds the search item.
		setHasOptionsMenu(true);
		
		Bundle bundle = getActivity().getIntent().getExtras();
		
		// mTrackId stays null when there are no extras or no track id, and every exhibitor is
		// then loaded.
		if (bundle!=null && bundle.getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID) != null) {

			mTrackId = getActivity().getIntent().getExtras()
					.getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);

		}
		
	}
	
	@Override
	protected void styleViews() {
	}
	
	@Override
	protected int getRowLayout() {
		return R.layout.exhibitor_row_with_logo;
	}
	
	/**
	 * Left empty because the list is filled in onLoaderFinish once the loader delivers its cursor.
	 */
	@Override
	protected void bindListViewContents(int layout) {
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Bundle b = new Bundle();
				// The clicked row's id from the adapter is passed under "ID" for the details
				// screen to look up.
				b.putLong("ID", id);
				
				launchDetailsActivity(b, "ExhibitorDetails");
			}
		};
	}
	
    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
		inflater.inflate(R.menu.list_standard_menu, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = false;
        switch (item.getItemId()) {
        case R.id.search:

            Bundle b = new Bundle();
			b.putString("component_name_analytics_override", "Search");		
			launchDetailsActivity(b, "ExhibitorSearch");            
            handled = true;
            break;
        default:
            // Items other than search go to the base class, whose result is returned as the
            // handled flag.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

	@Override
	public Cursor getLoaderContents() {
		// TextUtils.isEmpty treats null and "" alike, so both give the unfiltered company-sorted
		// list.
		return TextUtils.isEmpty(mTrackId) ?
				Exhibitor.getExhibitorsListSortedByCompany() :
				Exhibitor.getExhibitorsListByTrackSortedByCompany(mTrackId) ;
	}

	@Override
	protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl();
	}

	@Override
	protected void onLoaderFinish(Cursor data) {
		setListAdapter(mLoaderHelper.getAdapter(), "");
		// The listener is attached after the adapter is set in onLoaderFinish.
		mListView.setOnItemClickListener(getOnItemClickListener());
	}

	
	@Override
	protected QMCursorAdapter createListAdapter(Cursor data) {
	    // Show type 1 and true for allowItemClick, so rows can be tapped and reach the listener
	    // above.
	    return new ExhibitorRowCursorAdapter(mContext, data, getRowLayout(),
				1, true);
	}

}
