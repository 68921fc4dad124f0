/*
 * Builds one centred TextView tab per event date, labelled through
 * EventFragmentPagerAdapter.getDateTitle so tab texts match the page titles.
 */
package com.dralatix.conference.event.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralatix.utility.DateTimeExtensions;
import com.viewpagerindicator.swipey.FixedTabsView;

import java.util.ArrayList;

/**
 * One fixed tab per event date, showing the short date.
 */
public class EventFixedTabsAdapter implements FixedTabsView.TabsAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> mEventDates;

	public EventFixedTabsAdapter(LayoutInflater inflater, ArrayList<String> eventDates) {
		mInflater = inflater;
		mEventDates = eventDates;
	}

	@Override
	public View getView(int position) {
		// A new view on every call; the inflater only supplies the context, and position must be a
		// valid index into mEventDates.
		TextView tab = new TextView(mInflater.getContext());
		tab.setGravity(Gravity.CENTER);
		tab.setText(EventFragmentPagerAdapter.getDateTitle(mEventDates.get(position)));
		return tab;
	}
}
