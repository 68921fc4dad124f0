/*
 * Shows the core details of one event (title, date, time range, location, audience, cost, CE units
 * and topic) and offers a map button when the event has a matching landmark. onCreate builds an
 * Event from the "ID" argument. onCreateView then runs setupFragment to look up views in the
 * inflated layout, bindContents to fill them, and styleViews to apply text styles. Both later
 * steps dereference the fields that setupFragment assigns, so that order is required. Tapping the
 * map button opens map details for the landmark found during binding.
 */
package com.dralatix.conference.event.details;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmactivity.details.QMDetailsFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

public class EventDetailsInfoFragment extends QMDetailsFragment {
	
	/*
	 * UI members 
	 */
	protected LinearLayout mCostVG;
	protected TextView mCostTextView;
	protected LinearLayout mCEUnitsVG;	
	protected TextView mCEUnitsTextView;	
	protected LinearLayout mTopicVG;	
	protected TextView mTopicTextView;
	protected LinearLayout mAudienceVG;	
	protected TextView mAudienceTextView;
	protected Button mMapButton;
	/**
	 * Assigned by bindContents only when the landmark query returns at least one row, which is
	 * also the only case where the map button is made visible.
	 */
	protected Landmark mLandmark;
	protected TextView mTimeLabelTextView, mDateLabelTextView, mLocationLabelTextView;
	protected TextView mTitleTextView, mDateTextView, mTimeTextView, mLocationTextView;
	
	/**
	 * The bundle should carry a long under "ID", which onCreate reads; getLong returns 0 when that
	 * key is absent.
	 */
	public static EventDetailsInfoFragment newInstance(Bundle bundle){
		EventDetailsInfoFragment frag = new EventDetailsInfoFragment();
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must have been set, as newInstance does; otherwise getArguments() returns null
		// and this line throws.
		long _id = getArguments().getLong("ID");
		mDetailObject = new Event(_id);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inherited call's return value is not used; the parent's mView field is what gets
		// wired, filled and returned below.
		super.onCreateView(inflater, container, savedInstanceState);
		// setupFragment must run first because bindContents and styleViews use the view fields it
		// assigns.
		setupFragment(mView);
		bindContents();
		styleViews();
		return mView;
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mTitleTextView = (TextView) view.findViewById(R.id.eventDetailsTitle);
		mDateTextView = (TextView) view.findViewById(R.id.eventDetailsDate);
		mDateLabelTextView = (TextView) view.findViewById(R.id.eventDetailsDateLabel);
		mTimeTextView = (TextView) view.findViewById(R.id.eventDetailsTime);
		mTimeLabelTextView = (TextView) view.findViewById(R.id.eventDetailsTimeLabel);
		mLocationLabelTextView = (TextView) view.findViewById(R.id.eventDetailsLocationLabel);
		mLocationTextView = (TextView) view.findViewById(R.id.eventDetailsLocation);
		mCEUnitsVG = (LinearLayout) view.findViewById(R.id.eventDetailsCEUnits);
		mCEUnitsTextView = (TextView) view.findViewById(R.id.eventDetailsCEUnitsTextView);
		mAudienceVG = (LinearLayout) view.findViewById(R.id.eventDetailsAudience);
		mAudienceTextView = (TextView) view.findViewById(R.id.eventDetailsAudienceTextView);
		mCostVG = (LinearLayout) view.findViewById(R.id.eventDetailsCost);
		mCostTextView = (TextView) view.findViewById(R.id.eventDetailsCostTextView);
		mTopicVG = (LinearLayout) view.findViewById(R.id.eventDetailsTopic);
		mTopicTextView = (TextView) view.findViewById(R.id.eventDetailsTopicTextView);
		mMapButton = (Button) view.findViewById(R.id.eventDetailsMap);
	}

	/**
	 * The title is bold, in the primary color, and 3 above the default text size; labels and
	 * values get the secondary style, while mLocationTextView is left unstyled here.
	 */
	@Override
	protected void styleViews() {

		/*
		 * Set the text styles
		 */
		TextUtility.setTextStyle(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize()+3, QMDefaultStyleSheet.getPrimaryColor() ,Typeface.BOLD);
		TextUtility.setTextStyleSecondary(mTimeLabelTextView);
		TextUtility.setTextStyleSecondary(mTimeTextView);
		TextUtility.setTextStyleSecondary(mDateLabelTextView);
		TextUtility.setTextStyleSecondary(mDateTextView);
		TextUtility.setTextStyleSecondary(mLocationLabelTextView);
		TextUtility.setTextStyleSecondary(mCEUnitsTextView);
		TextUtility.setTextStyleSecondary(mAudienceTextView);
		TextUtility.setTextStyleSecondary(mCostTextView);
		TextUtility.setTextStyleSecondary(mTopicTextView);
	}

	@Override
	protected void bindContents() {
		
		// The start and end times are formatted separately and later joined as "start - end".
		super.bindContents();
		
		/*
		 * Format the time properly
		 */
	    String startTimeString = DateTimeExtensions.formatTime(mDetailObject.getString("startTime"));
	    String endTimeString = DateTimeExtensions.formatTime(mDetailObject.getString("endTime"));

	    /*
	     * Set the labels
	     */
	    TextUtility.setText(mTimeLabelTextView, L.getString(L.LABEL_TIME , "Time"));
	    TextUtility.setText(mDateLabelTextView, L.getString(L.LABEL_DATE, "Date"));
	    TextUtility.setText(mLocationLabelTextView, L.getString(L.LABEL_LOCATION, "Location"));
	    
		/*
		 * Set the text on the views
		 */
		TextUtility.setText(mTitleTextView , mDetailObject.getString("title"));
		// The pattern yields an abbreviated weekday, an abbreviated month, the day number and a
		// four-digit year.
		TextUtility.setText(mDateTextView, DateTimeExtensions.formatDateString(mDetailObject.getString("eventDate"), "EEE, MMM d, yyyy"));
		TextUtility.setText(mTimeTextView , startTimeString + " - " + endTimeString);
		// The cast holds because onCreate always assigns an Event to mDetailObject.
		TextUtility.setText(mLocationTextView, Event.getEventLocationWithVenue((Event) mDetailObject));
		// This overwrites the location label set above, with the string resource as the fallback
		// instead of the literal "Location".
		TextUtility.setText(mLocationLabelTextView , L.getString(L.LABEL_LOCATION, getString(R.string.LABEL_LOCATION) ));
		TextUtility.setText(mAudienceTextView, mDetailObject.getString("audience"));
		TextUtility.setText(mCostTextView, mDetailObject.getString("cost"));
		TextUtility.setText(mCEUnitsTextView, mDetailObject.getString("ceUnits"));
		TextUtility.setText(mTopicTextView, mDetailObject.getString("topic"));
		
		/*
		 * Setup the view with the expectation of showing the map button
		 */
		Cursor point = Landmark.getLandmarkByTableAndId(Landmark.TABLE_EVENT, mDetailObject.getString("eventId"));
		// The lookup is keyed by the event's "eventId" string in the event table, not by the
		// numeric ID argument. When several rows match, only the first is copied into mLandmark.
		if(point.getCount() > 0){
			point.moveToFirst();
			mLandmark = new Landmark(point);
			mMapButton.setVisibility(View.VISIBLE);
		}else{
			mMapButton.setVisibility(View.GONE);
		}
		// mLandmark holds a copy of the row, so the cursor is no longer needed.
		point.close();
		
		// The listener is attached even when the button is GONE; a GONE view is not laid out and
		// cannot be tapped.
		mMapButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The landmark's id goes under the same "ID" key that detail screens read, and it
				// is read before invalidate is called on the landmark.
				bundle.putLong("ID", mLandmark.getId());
				launchDetailsActivity(bundle, "InteractiveMapDetails");
				mLandmark.invalidate();
			}
		});
	}

	@Override
	protected int getFragmentLayout() {
		// This layout must contain every id looked up in setupFragment, since findViewById returns
		// null for an absent id.
		return R.layout.event_details_info_fragment;
	}

}
