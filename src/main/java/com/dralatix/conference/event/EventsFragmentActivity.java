/*
 * Single-fragment screen: onCreate sets the generic container layout, runs the base setup, then
 * adds EventsViewPagerFragment once, handing it the launch intent's extras unchanged as its
 * arguments.
 */
package com.dralatix.conference.event;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;

/**
 * Hosts EventsViewPagerFragment in the generic fragment container; the intent's extras (e.g. a track id) become
 * the fragment's arguments.
 */
public class EventsFragmentActivity extends QMActionBarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must exist before bindContents, whose transaction targets the
		// genericListFragment container inside it.
		setContentView(R.layout.generic_fragment);
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void styleViews() {}

	@Override
	protected void bindContents() {
		// After a configuration change the restored fragments are kept.
		if (getSupportFragmentManager().findFragmentById(R.id.genericListFragment) != null) {
			return;
		}
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		EventsViewPagerFragment frag = new EventsViewPagerFragment();
		// getExtras is null when the intent carries no extras, and the fragment then gets null
		// arguments.
		frag.setArguments(getIntent().getExtras());
		fTransaction.add(R.id.genericListFragment, frag);
		fTransaction.commit();
	}
}
