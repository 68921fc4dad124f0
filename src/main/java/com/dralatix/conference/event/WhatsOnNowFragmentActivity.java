/*
 * Hosts a WhatsOnNowListFragment in a generic fragment layout and sends the action bar search to
 * the event search screen without a transition animation. onCreate sets the layout, then runs
 * setupActivity, bindContents and styleViews in that order.
 */
package com.dralatix.conference.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;

public class WhatsOnNowFragmentActivity  extends QMActionBarFragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.generic_fragment);
		setupActivity();
		bindContents();
		styleViews();
		
	}
	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
		FragmentManager fManager = getSupportFragmentManager();
		// After a configuration change the restored fragment is kept.
		if (fManager.findFragmentById(R.id.genericListFragment) != null) {
			return;
		}
        // A new list fragment is added to the container only when the activity starts without one.
        FragmentTransaction fTransaction = fManager.beginTransaction();
        WhatsOnNowListFragment frag = new WhatsOnNowListFragment();
        fTransaction.add(R.id.genericListFragment, frag);
        fTransaction.commit();
	}
	@Override
	public void refresh() {
	}
	@Override
	protected void launchSearchView(){
		Bundle searchArgs = new Bundle();
		searchArgs.putString("component_name_analytics_override", "Search");
		// Opens the search component with analytics named "Search" and with the no-animation flag.
		launchDetailsActivity(searchArgs, "EventSearch", Intent.FLAG_ACTIVITY_NO_ANIMATION);
	}
}
