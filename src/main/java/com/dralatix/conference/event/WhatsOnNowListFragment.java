/*
 * Loader-driven list of the events that are on now, within a window of minutes from the
 * "PlusTimeInterval" argument. The base class gets the cursor from getLoaderContents and the
 * helper from getLoaderHelper, and it calls onLoaderFinish with the result. onLoaderFinish shows
 * the helper's adapter with an empty-state title, message and background and sets a click listener
 * that opens the event details. onCreateView also starts a rotating banner ad in the mainBannerAd
 * view.
 */
package com.dralatix.conference.event;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.generic.loader.CursorLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;

public class WhatsOnNowListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor>{

	/**
	 * Minutes added to "now" in the query; onCreate sets it, defaulting to 119.
	 */
	protected int mWhatsOnTimeFrameInMinutes = 0;
	protected ImageView mBannerAds;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mBannerAds = (ImageView) view.findViewById(R.id.mainBannerAd);
        RotatingBannerAds bannerAds = new RotatingBannerAds(getActivity(), mBannerAds, true, null);
        
        if (bannerAds != null)
            bannerAds.startRotate();
		
		return view;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Reads an int argument and uses 119 both when there are no arguments and when the key is
        // absent.
        mWhatsOnTimeFrameInMinutes = args != null ? args.getInt("PlusTimeInterval",119) : 119;
    }
	
	@Override
	protected int getRowLayout() {
		return R.layout.events_row;
	}
	@Override
	public Cursor getLoaderContents() {
		// The query runs on each load using the current window, for example 119 minutes when no
		// argument was given.
		return Event.getEventsWhatsOnNow(mWhatsOnTimeFrameInMinutes);
	}
	@Override
	protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl();
	}
	
	@Override
    protected void onLoaderFinish(Cursor data) {

        String title =  L.getString(mContext, L.LABEL_EMPTY_WHATS_ON_TITLE,R.string.WhatsOn_emptyMessage);
        String subtext = L.getString(mContext, L.LABEL_EMPTY_WHATS_ON_MESSAGE,R.string.WhatsOn_emptySubtext);
        // The list shows the adapter held by the loader helper, not one built from data here.
        setListAdapter(mLoaderHelper.getAdapter(),R.drawable.bg_whats_on_now, title, subtext);
        mListView.setOnItemClickListener(getOnItemClickListener());
	}
	@Override
    protected QMCursorAdapter createListAdapter(Cursor data) {
        // Rows use the same layout that getRowLayout reports.
        return new EventRowCursorAdapter(mContext,data,getRowLayout());
    }
	@Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View target,
                    int position, long id) {
                Log.i("FragmentList", "Item clicked: " + id);
                Bundle bundle = new Bundle();
                // Stores the tapped position in the base class field, then passes the row id as
                // "ID" to "EventDetails".
                mListPositionToRemember = position;
                bundle.putLong("ID", id);
                String detailComponentKey = "EventDetails";
                launchDetailsActivity(bundle, detailComponentKey);
            }
        };
    }
	@Override
	protected void styleViews() {
	}
}
