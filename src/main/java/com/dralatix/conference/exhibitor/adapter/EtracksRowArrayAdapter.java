/*
 * Draws a list of TrackRow items for exhibitor categories. A row with a null track is a heading in
 * bold primary colour showing the row's title. A row carrying an ExhibitorTrack shows its "name"
 * in the secondary colour. Both use the default text size plus two, keep the arrow visible and
 * hide the subtitle. Category rows get header id 1 labelled "Exhibitor Categories", and heading
 * rows get id 0 with an empty label.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.event.tracks.TrackRow;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.ExhibitorTrack;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class EtracksRowArrayAdapter extends QMArrayAdapter {

	/**
	 * Overwritten on each bindViews call, so these refer only to the row bound last.
	 */
	private TextView mTrackTextView;
	private ImageView mRowArrowIV;
	

	public EtracksRowArrayAdapter(Context context, int rowResourceId,
			ArrayList list) {
		super(context, rowResourceId, list);
	}

	@Override
	protected void bindViews(View view, int position) {
		TrackRow qTrackRow = (TrackRow) qList.get(position);

		mTrackTextView = (TextView) view
				.findViewById(R.id.listSubtitleRowTitle);
		
		mRowArrowIV = (ImageView) view.findViewById(R.id.rowArrow);
		
		if (qTrackRow.getTrack() == null) {
			
			TextUtility.setTextStyle(mTrackTextView,
					QMDefaultStyleSheet.getDefaultTextSize() + 2,
					QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
			
			TextUtility.setText(mTrackTextView, qTrackRow.getTitle());
			
			// Unlike the tracks adapter, heading rows here keep the arrow visible as well.
			TextUtility.setViewVisibility(mRowArrowIV, TextView.VISIBLE);
			
		} else {

			ExhibitorTrack qTrack = (ExhibitorTrack) qTrackRow.getTrack();


				TextUtility.setTextStyle(mTrackTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2,
						QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);

		
			// Exhibitor categories are read from "name", not "title" as for event tracks.
			TextUtility.setText(mTrackTextView,
					qTrack.getString("name"));

			TextUtility.setViewVisibility(mRowArrowIV, TextView.VISIBLE);
		}
		
		TextUtility.setViewVisibility(view
				.findViewById(R.id.listSubtitleRowSubtitle), TextView.GONE);
		
		
	}

	@Override
	public long getHeaderId(int position) {
		TrackRow qTrackRow = (TrackRow) qList.get(position);

		// Paired with getHeaderViewText: 1 goes with "Exhibitor Categories" and 0 goes with the
		// empty label.
		if (qTrackRow.getTrack() != null)
			return 1L;
		else
			return 0L;
	}

	@Override
	protected String getHeaderViewText(int position) {
		TrackRow qTrackRow = (TrackRow) qList.get(position);

		if (qTrackRow.getTrack() != null)
			return "Exhibitor Categories";
		else
			return "";
	}

}
