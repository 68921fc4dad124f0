/*
 * Hosts one list fragment in the generic fragment layout and picks it from the launching intent.
 * With no track id in the extras it adds ExhibitorTracksListFragment. With a track id it adds
 * ExhibitorsListFragment, which reads that same id from the intent itself. Search opens the
 * "ExhibitorSearch" details screen with the analytics name overridden to "Search".
 */
package com.dralatix.conference.exhibitor;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.tracks.ExhibitorTracksListFragment;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;

public class ExhibitorsFragmentActivity extends QMActionBarFragmentActivity {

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
		FragmentTransaction fTransaction = fManager.beginTransaction();

		// The track id is the only extra read here. Its presence alone decides which fragment is
		// shown.
		Bundle bundle = getIntent().getExtras();

		String track = bundle
				.getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);

		// No track chosen yet means the categories are listed first. Picking one relaunches with a
		// track id, and the exhibitors list is shown.
		if (track == null) {

			ExhibitorTracksListFragment frag = new ExhibitorTracksListFragment();

			fTransaction.add(R.id.genericListFragment, frag);
			fTransaction.commit();

		} else {

			ExhibitorsListFragment frag = new ExhibitorsListFragment();

			fTransaction.add(R.id.genericListFragment, frag);
			fTransaction.commit();

		}
		

	}

	@Override
	public void refresh() {

	}

	@Override
	protected void launchSearchView() {

		Bundle b = new Bundle();
		// The same override key and value are used by the fragment's search menu item, so both
		// search entries report alike.
		b.putString("component_name_analytics_override", "Search");		
		launchDetailsActivity(b, "ExhibitorSearch");

	}

	

}
