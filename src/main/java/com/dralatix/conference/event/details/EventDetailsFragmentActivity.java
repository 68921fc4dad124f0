/*
 * onCreate sets the event_details layout, runs base setup, then bindContents. On a fresh start
 * that adds the info fragment and, in the same transaction, the speakers and surveys fragments
 * only when each reports content for these extras.
 */
package com.dralatix.conference.event.details;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;

/**
 * Event details of the fragment form: the info pane, then the speakers and the surveys when the event has any.
 * Each fragment gets the intent's extras ("ID" = event row id) as its arguments.
 */
public class EventDetailsFragmentActivity extends QMActionBarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_details);
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void styleViews() {}

	@Override
	protected void bindContents() {
		// After a configuration change the restored fragments are kept.
		if (getSupportFragmentManager().findFragmentById(R.id.eventInfoContainer) != null) {
			return;
		}
		Bundle extras = getIntent().getExtras();
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		fTransaction.add(R.id.eventInfoContainer, EventDetailsInfoFragment.newInstance(extras));
		EventDetailsSpeakersFragment speakers = EventDetailsSpeakersFragment.newInstance(extras);
		// Built before attaching so hasContentToShow sees the same extras; a fragment without
		// content is never attached.
		if (speakers.hasContentToShow(extras)) {
			fTransaction.add(R.id.eventSpeakersContainer, speakers);
		}
		EventDetailsSurveysFragment surveys = EventDetailsSurveysFragment.newInstance(extras);
		if (surveys.hasContentToShow(extras)) {
			fTransaction.add(R.id.eventSurveysContainer, surveys);
		}
		fTransaction.commit();
	}
}
