/*
 * Shows an interactive map screen. onCreate sets the generic one-container layout, then
 * bindContents adds a new InteractiveMapFragment with the launching intent's extras as its
 * arguments. Nothing is added when a restored fragment already fills the container.
 */
package com.dralatix.conference.map.details;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;

/**
 * Hosts a single InteractiveMapFragment in the generic fragment container; the intent's extras are its arguments.
 */
public class InteractiveMapFragmentActivity extends QMActionBarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This layout must supply the genericListFragment container that bindContents fills.
		setContentView(R.layout.generic_fragment);

		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void bindContents() {
		FragmentManager fManager = getSupportFragmentManager();
		// After a configuration change the restored fragment is kept.
		if (fManager.findFragmentById(R.id.genericListFragment) != null) {
			return;
		}
		FragmentTransaction fTransaction = fManager.beginTransaction();
		InteractiveMapFragment frag = new InteractiveMapFragment();
		// getExtras is null when the intent has no extras, and the fragment then gets no
		// arguments.
		frag.setArguments(getIntent().getExtras());
		fTransaction.add(R.id.genericListFragment, frag);
		fTransaction.commit();
	}
}
