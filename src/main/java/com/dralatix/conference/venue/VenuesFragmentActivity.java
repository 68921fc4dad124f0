/*
 * Hosts the venue list as a VenuesListFragment inside a generic fragment layout. onCreate sets the
 * layout, then runs setup, binding and styling. bindContents adds a new fragment only when the
 * container is empty, so a fragment restored after recreation is reused rather than stacked.
 * Styling, search and refresh do nothing here.
 */
package com.dralatix.conference.venue;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;

public class VenuesFragmentActivity extends QMActionBarFragmentActivity {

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
        VenuesListFragment frag = new VenuesListFragment();
        fTransaction.add(R.id.genericListFragment, frag);
        // Adds the fragment into the genericListFragment container, the same id checked above.
        fTransaction.commit();
	}

	@Override
	protected void launchSearchView() {

	}

	@Override
	public void refresh() {

	}

}
