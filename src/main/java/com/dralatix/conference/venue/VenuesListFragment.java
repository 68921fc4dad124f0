/*
 * Loads venues ordered by name through the loader base class and lists them with
 * VenueRowCursorAdapter; a tap opens the venue's details. getLoaderContents supplies the cursor,
 * createListAdapter wraps it, and onLoaderFinish attaches the helper's adapter and the click
 * listener, so the list is wired only after data arrives. The view also starts a rotating banner
 * ad and inflates a standard options menu.
 */
package com.dralatix.conference.venue;

import android.database.Cursor;
import android.os.Bundle;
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
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.conference.venue.adapter.VenueRowCursorAdapter;
import com.dralatix.generic.loader.CursorLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.model.Venue;

public class VenuesListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {
	protected ImageView mBannerAds;
	private VenueRowCursorAdapter mVenueAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag onCreateOptionsMenu is not called for the fragment.
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mView is the root view that super.onCreateView prepared.
		setupFragment(mView);

		// Does nothing here; list binding happens in onLoaderFinish.
		bindListViewContents(R.layout.venues_row);

		mBannerAds = (ImageView) mView.findViewById(R.id.mainBannerAd);
		RotatingBannerAds bannerAds = new RotatingBannerAds(getActivity(), mBannerAds, true, null);
		// Starts cycling banner images in the mainBannerAd view.
		if(bannerAds != null) bannerAds.startRotate();

		return mView;
	}

    @Override
    protected int getRowLayout() {
    	return R.layout.venues_row;
    }
	
	@Override
	public Cursor getLoaderContents() {
		// Runs as the loader's background work, so the query does not block the UI thread.
		return Venue.getVenuesListOrderByName();
	}

	@Override
	protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl();
	}

	@Override
	protected void onLoaderFinish(Cursor dataCursor) {
        // Attached only once loading ends, so the list has no adapter before the first load
        // finishes.
        setListAdapter(mLoaderHelper.getAdapter(), "");
        mListView.setOnItemClickListener(getOnItemClickListener());
	}

	@Override
	protected QMCursorAdapter createListAdapter(Cursor data) {
		return new VenueRowCursorAdapter(mContext, data, getRowLayout(), mListView);
	}

	@Override
	protected void bindListViewContents(int layout) {
		// right now doing this in the loader finished
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle extras = new Bundle();
				// The adapter's id for the tapped row is passed under "ID" so the VenueDetails
				// screen knows which venue to show.
				extras.putLong("ID", id);
				launchDetailsActivity(extras, "VenueDetails");
			}
		};}

	@Override
	protected void styleViews() {}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.list_standard_menu, menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item is left to the parent's handling.
		return super.onOptionsItemSelected(item);
	}

}
