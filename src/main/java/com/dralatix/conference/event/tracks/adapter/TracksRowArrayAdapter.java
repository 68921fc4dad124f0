/*
 * Draws a list of TrackRow items: a row whose track is null becomes a bold heading in the primary
 * colour showing the row's own title with the arrow hidden, and a row that carries a Track shows
 * that track's "title" in the secondary colour with the arrow shown. Both kinds of row use the
 * default text size plus two and hide the subtitle view. getHeaderId and getHeaderViewText put
 * every track row under header id 1 labelled "Tracks" and every heading row under id 0 with an
 * empty label.
 */
package com.dralatix.conference.event.tracks.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.event.tracks.TrackRow;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Track;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class TracksRowArrayAdapter extends QMArrayAdapter {

	/**
	 * Overwritten on each bindViews call, so these hold only the views of the row bound last.
	 */
	private TextView mTrackTextView;
	private ImageView mRowArrowIV;
	

	public TracksRowArrayAdapter(Context context, int rowResourceId,
			ArrayList list) {
		super(context, rowResourceId, list);
	}

	@Override
	protected void bindViews(View view, int position) {
		TrackRow qTrackRow = (TrackRow) qList.get(position);

		mTrackTextView = (TextView) view
				.findViewById(R.id.listSubtitleRowTitle);
		mRowArrowIV = (ImageView) view.findViewById(R.id.rowArrow);		
		
		// A null track marks a heading row rather than a selectable track, which is why its arrow
		// is hidden.
		if (qTrackRow.getTrack() == null) {
			
			TextUtility.setTextStyle(mTrackTextView,
					QMDefaultStyleSheet.getDefaultTextSize() + 2,
					QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
			
			TextUtility.setText(mTrackTextView, qTrackRow.getTitle());
			
			TextUtility.setViewVisibility(mRowArrowIV, TextView.GONE);
			
		} else {

			Track qTrack = (Track) qTrackRow.getTrack();

            TextUtility.setTextStyle(mTrackTextView,
					QMDefaultStyleSheet.getDefaultTextSize() + 2,
					QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);

			TextUtility.setText(mTrackTextView,
					qTrack.getString("title"));
			
			TextUtility.setViewVisibility(mRowArrowIV, TextView.VISIBLE);

		}
		
		TextView subTitle = ((TextView) view
				.findViewById(R.id.listSubtitleRowSubtitle));

		// Only one line of text is used per row, so the subtitle is hidden in both branches.
		TextUtility.setViewVisibility(subTitle, TextView.GONE);
		
		

	}

	@Override
	public long getHeaderId(int position) {
		TrackRow qTrackRow = (TrackRow) qList.get(position);

		// The id must pair with getHeaderViewText: 1 goes with "Tracks" and 0 goes with the empty
		// label, so the two methods must change together.
		if (qTrackRow.getTrack() != null)
			return 1L;
		else
			return 0L;
	}

	@Override
	protected String getHeaderViewText(int position) {
		TrackRow qTrackRow = (TrackRow) qList.get(position);

		if (qTrackRow.getTrack() != null)
			return "Tracks";
		else
			return "";
	}

}
