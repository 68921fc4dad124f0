/*
 * Shows the event schedule as a swipeable pager with one page for each event date loaded,
 * optionally limited to a track id passed in the fragment arguments. onCreate reads that track id,
 * and onCreateView then runs setupFragment, bindContents and styleViews in that order before
 * starting a rotating banner ad. bindContents loads the dates from Event, hands them to the pager
 * adapter and to one of two tab views, and preselects today's page when today is one of the dates.
 * Page selections update currentPageDateIndex and report the selected date to analytics.
 */
package com.dralatix.conference.event;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.conference.event.adapter.EventFixedTabsAdapter;
import com.dralatix.conference.event.adapter.EventFragmentPagerAdapter;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.DateTimeExtensions;
import com.viewpagerindicator.swipey.FixedTabsView;
import com.viewpagerindicator.swipey.PagerSlidingTabStrip;

import java.util.ArrayList;

public class EventsViewPagerFragment extends QMFragment implements ViewPager.OnPageChangeListener {
	
	protected ViewPager mViewPager;
    /**
     * Index into eventDates of the page last selected; only onPageSelected changes it.
     */
    protected int currentPageDateIndex = 0;
    /**
     * Date strings in cursor order, rebuilt by bindContents and shared by the pager adapter, the
     * fixed tabs adapter and onPageSelected.
     */
    protected ArrayList<String> eventDates;
    /**
     * Stays null when the fragment has no arguments; it is passed unchanged to Event.getAllDates
     * and the pager adapter.
     */
    protected String mTrackId = null;
    private FixedTabsView mFixedTabsView;
    private PagerSlidingTabStrip mStripTabsView;
    private RotatingBannerAds mBanner;
	 
	 @Override
	protected int getFragmentLayout() {
		return R.layout.events_fragment_pager;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Arguments are optional, so they are null-checked before the track id is read.
		if(getArguments()!= null){
		    mTrackId = getArguments().getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
		}
	}
	 @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	     super.onCreateView(inflater, container, savedInstanceState);
	     // setupFragment must run first, because bindContents uses the pager and both tab views
	     // that it looks up.
	     setupFragment(mView);
	     bindContents();
	     styleViews();
	     ImageView bannerAdView = (ImageView) mView.findViewById(R.id.mainBannerAd);
        mBanner = new RotatingBannerAds(getActivity(), bannerAdView, true, null);
        mBanner.startRotate();
	     return mView;
	 }
	 @Override
	 protected void setupFragment(View view){
		 super.setupFragment(view);
		 mViewPager = (ViewPager) view.findViewById(R.id.pager);
		 mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_separator_width));
		 mViewPager.setPageMarginDrawable(R.drawable.pager_separator);
		 mFixedTabsView = (FixedTabsView) view.findViewById(R.id.fixed_tabs);
		 mStripTabsView = (PagerSlidingTabStrip) view.findViewById(R.id.strip_tabs);

	 }
	 @Override
	protected void bindContents() {
		super.bindContents();
		Cursor cursor = Event.getAllDates(mTrackId);
	    // A new list is built on every bind so dates from an earlier call are not kept.
	    eventDates = new ArrayList<String>();	
		Event qEvent;
		// Rows are read by index through Event(cursor, i) up to getCount(), so the cursor position
		// is never moved here.
		for (int i = 0; i < cursor.getCount(); i++) {
			qEvent = new Event(cursor,i);
			eventDates.add(qEvent.getString("eventDate"));
		}
		// The cursor is closed once every date has been copied out; nothing later reads it.
		cursor.close();
		
        EventFragmentPagerAdapter pagerAdapter = new EventFragmentPagerAdapter(getChildFragmentManager(),eventDates,mTrackId);
        mViewPager.setAdapter(pagerAdapter);
        
        // The strip is attached and given this listener before the count check, so that wiring
        // happens in both branches below.
        mStripTabsView.setViewPager(mViewPager);
        mStripTabsView.setOnPageChangeListener(this);
        
        EventFixedTabsAdapter fixedTabsAdapter = new EventFixedTabsAdapter(getLayoutInflater(null), eventDates);
        mFixedTabsView.setAdapter(fixedTabsAdapter);
        
        // Fewer than five dates use the fixed tabs, otherwise the scrolling strip; for example 4
        // dates show fixed tabs and 5 show the strip.
        if (eventDates.size() < 5) {
        	mFixedTabsView.setVisibility(View.VISIBLE);
        	mFixedTabsView.setViewPager(mViewPager);
            mStripTabsView.setVisibility(View.GONE);
        } else {
        	mFixedTabsView.setVisibility(View.GONE);
        	mStripTabsView.setViewPager(mViewPager);
            mStripTabsView.setVisibility(View.VISIBLE);                       
        }
        
        boolean currentDateSet = false;
        // The match is an exact string comparison, so today's string must use the same format as
        // the eventDate values.
        String currentDateString = DateTimeExtensions.getCurrentDateString();
		   for(int i = 0; i < eventDates.size();i++){
			   if(eventDates.get(i).equals(currentDateString)){
		        	mViewPager.setCurrentItem(i);
		        	if (mStripTabsView.getVisibility() != View.VISIBLE) { // fixed tabs are shown, select the tab there too
		        		mFixedTabsView.onPageSelected(i);
		        	}	
		        	currentDateSet = true;
		        	break;
			  }
		}
		   
		// When today is not among the dates, or the list is empty, the first page is selected.
		if (!currentDateSet){
    		mViewPager.setCurrentItem(0);
		}
	}
	 @Override
	protected void styleViews() {
	}
	@Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		 inflater.inflate(R.menu.list_standard_menu, menu);
	 }
	 @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 boolean handled = false;
		 // Only the search item is handled here; any other item falls through to the base class.
		 switch(item.getItemId()){
			case R.id.search:
				Bundle searchArgs = new Bundle();
				// Makes analytics record the search screen as "Search".
				searchArgs.putString("component_name_analytics_override", "Search");
				launchDetailsActivity(searchArgs, "EventSearch");
				handled = true;
				break;
		 }
		 if (!handled) {
				handled = super.onOptionsItemSelected(item);
		 }
		 return handled;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		currentPageDateIndex = position;
		// The date string of the new page is reported with an empty first argument.
		reportAnalytics("", eventDates.get(currentPageDateIndex));
	}
}
