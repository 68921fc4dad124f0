/*
 * Array-backed adapter for VenuesActivity's sticky-header list. Each item in qList is a Venue, and
 * each row shows only the venue name in bold primary styling. getHeaderId and getHeaderViewText
 * both derive from Venue.getHeaderText, so venues with equal header text share one header.
 */
package com.dralatix.conference.venue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Venue;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class VenueRowHeaderAdapter extends QMHeaderRowArrayAdapter {
	private static final String TAG = VenueRowHeaderAdapter.class
			.getSimpleName();

	public VenueRowHeaderAdapter(Context context, int rowResourceId,
			int rowHeaderResourceId, ArrayList<?> list,
			boolean displayHeaderForEmptyText, Class recordClass, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, list,
				displayHeaderForEmptyText, recordClass, lv);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void bindViews(View convertView, int position) {

		// Items are cast to Venue, so the list passed in must hold only Venue objects.
		final Venue qVenue = (Venue) qList.get(position);

		TextView venueNameTextView = (TextView) convertView
				.findViewById(R.id.listTwoSubtitleRowTitle);
		TextUtility.setText(venueNameTextView, qVenue.getString("name"));
		venueNameTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextSize(venueNameTextView,
				QMDefaultStyleSheet.getDefaultTextSize() + 2);
		venueNameTextView
				.setTypeface(QMDefaultStyleSheet.getFuturaTypefaceBold());

	}

	@Override
	public long getItemId(int position) {
		Venue qVenue = (Venue) qList.get(position);
		// The row id comes from the venue's _id column.
		return qVenue.getLong("_id");

	}

	@Override
	public long getHeaderId(int position) {
		Venue qVenue = (Venue) qList.get(position);
		String headerText = Venue.getHeaderText(qVenue);
		// Equal header texts give equal ids, which is what groups venues under one header.
		return headerText.hashCode();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected String getHeaderViewText(int position) {
		Venue qVenue = (Venue) qList.get(position);

		return Venue.getHeaderText(qVenue);
		
	}
}
