/*
 * Hosts the track list fragment in a generic fragment container and opens the event search
 * component from the search entry. onCreate sets the layout before it calls setupActivity,
 * bindContents and styleViews, because bindContents needs the fragment container from that layout.
 */
package com.dralatix.conference.event.tracks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;

public class TracksFragmentActivity extends QMActionBarFragmentActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.generic_fragment);

        setupActivity();
        bindContents();
        styleViews();
	}

	@Override
	protected void styleViews() {}

	@Override
	protected void bindContents() {
		FragmentManager fManager = getSupportFragmentManager();
		// After a configuration change the restored fragment is kept.
		if (fManager.findFragmentById(R.id.genericListFragment) != null) {
			return;
		}
		FragmentTransaction fTransaction = fManager.beginTransaction();
		TracksListFragment frag = new TracksListFragment();
		// The fragment goes into the same container id that the restore check above looks up, so a
		// later pass finds it and skips adding a second copy.
		fTransaction.add(R.id.genericListFragment, frag);
		fTransaction.commit();
	}
	
	@Override
	public void refresh() {}

	@Override
	protected void launchSearchView() {
		Bundle b = new Bundle();
		b.putString("component_name_analytics_override", "Search");
		// The bundle carries "Search" under the analytics override key, and the flag suppresses
		// the launch animation.
		launchDetailsActivity(b, "EventSearch", Intent.FLAG_ACTIVITY_NO_ANIMATION);
	}
}
