package com.dralatix.conference.event.details;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.dralatix.conference.survey.EventSurveysFragment;

/**
 * Event details of the classic form: an "Info" tab (EventInfoFragment) and a "Survey" tab (EventSurveysFragment),
 * each started with this screen's extras ("ID" = event row id).
 */
@SuppressWarnings("deprecation")
public class EventDetailsTabActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("Info").setIndicator("Info")
				.setContent(new Intent(this, EventInfoFragment.class).putExtras(getIntent())));
		tabHost.addTab(tabHost.newTabSpec("Survey").setIndicator("Survey")
				.setContent(new Intent(this, EventSurveysFragment.class).putExtras(getIntent())));
	}
}
