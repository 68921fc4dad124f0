/*
 * Tab host screen whose title comes from the component named in the COMPONENT_NAME extra; each tab
 * runs an activity started by intent with a copy of this screen's extras, so the event id reaches
 * both tabs.
 */
package com.dralatix.conference.event.details;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.survey.EventSurveysFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

/**
 * Event details of the classic form, titled as its component: an "Info" tab (EventInfoFragment) and a "Survey" tab
 * (EventSurveysFragment), labelled through L, each started with this screen's extras ("ID" = event row id).
 */
@SuppressWarnings("deprecation")
public class EventDetailsTabActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(QMComponent.getComponentByName(getIntent().getStringExtra(QMBundleKeys.COMPONENT_NAME)).getTitle());
		// getTabHost sets TabActivity's default tab layout when no content view has been set yet.
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("Info").setIndicator(L.getString(this, L.LABEL_INFO, R.string.LABEL_INFO))
				.setContent(new Intent(this, EventInfoFragment.class).putExtras(getIntent())));
		tabHost.addTab(tabHost.newTabSpec("Survey").setIndicator(L.getString(this, L.LABEL_SURVEYS, R.string.LABEL_SURVEYS))
				.setContent(new Intent(this, EventSurveysFragment.class).putExtras(getIntent())));
	}
}
