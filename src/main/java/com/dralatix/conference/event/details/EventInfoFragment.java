/*
 * Activity screen that shows an event's description area, or a localized "no details" message when
 * the description is empty, over a transparent background. onCreate sets the layout, then
 * setupActivity finds the views, then bindContents toggles between the description and the empty
 * text and hides the speaker header.
 */
package com.dralatix.conference.event.details;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.quickstart.localization.L;

public class EventInfoFragment extends ParentDetailsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_detail_info1);
		setupActivity();
		bindContents();
	}

	private View mDescriptionLayout;

	private View mSpeakerHeaderView;


	@Override
	protected void setBackground() {
		super.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mDescriptionLayout = findViewById(R.id.eventDetailDescriptionLayout);
		mSpeakerHeaderView = findViewById(R.id.headerTextView);
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		mEmptyTextView.setText(L.getString(getApplicationContext(), L.LABEL_NO_DETAILS_AVAILABLE, R.string.LABEL_NO_DETAILS_AVAILABLE));
		// TextUtils.isEmpty is true for both null and "", so a missing description also shows the
		// empty message.
		if (TextUtils.isEmpty(mDetailObject.getString("description"))) {
			mDescriptionLayout.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.VISIBLE);
		} else {
			mDescriptionLayout.setVisibility(View.VISIBLE);
			mEmptyTextView.setVisibility(View.GONE);
		}
		// The speaker header is hidden whether or not a description exists.
		mSpeakerHeaderView.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldReportAnalytics() {
		return false;
	}

	@Override
	public String[] getAnalyticsParams() {
		String[] params = {"Info Tab"};
		return params;
	}
}
