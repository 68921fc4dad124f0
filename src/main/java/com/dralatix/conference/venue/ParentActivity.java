/*
 * Loads all venues in setupActivity, after the base setup has run. A tap on a row opens the
 * VenueDetails component for that venue.
 */
package com.dralatix.conference.venue;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Venue;

import java.util.ArrayList;

/**
 * Base venue list: holds the venues sorted by name. A tap opens the venue's details.
 */
public class ParentActivity extends QMListActivity {

	protected ArrayList<Venue> venues;

	@Override
	protected void setupActivity() {
		super.setupActivity();
		venues = Venue.getVenues();
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle extras = new Bundle();
				// The adapter's row id is passed unchanged as the "ID" extra for VenueDetails.
				extras.putLong("ID", id);
				launchDetailsActivity(extras, "VenueDetails");
			}
		};
	}
}
