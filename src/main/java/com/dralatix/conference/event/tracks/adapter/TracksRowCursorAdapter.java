/*
 * Binds track rows directly from a database cursor. bindContents wraps the cursor's current row in
 * a Track, shows its "title" and hides the subtitle. styleContents then sets the primary colour
 * and default text size on the same title view.
 */
package com.dralatix.conference.event.tracks.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Track;
import com.dralatix.utility.TextUtility;

public class TracksRowCursorAdapter extends QMCursorAdapter {
	private final LayoutInflater mInflater;
	private int layout;

	/**
	 * Set by bindContents and read by styleContents, so styleContents styles whichever view was
	 * bound last and must follow bindContents for the same row.
	 */
	private TextView mTrackTextView;


	public TracksRowCursorAdapter(Context context, Cursor c, int layout
		) {

		super(context, c, layout, true);
		
		mInflater = LayoutInflater.from(context);

		this.layout = layout;
	}


	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		Track track = new Track(cursor);

		mTrackTextView = (TextView) view
				.findViewById(R.id.listSubtitleRowTitle);

		// Only the title line is shown, so the subtitle view is hidden here.
		TextUtility.setText(mTrackTextView, track.getString("title"));

		TextUtility.setViewVisibility(
				view.findViewById(R.id.listSubtitleRowSubtitle),
				TextView.GONE);

	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mTrackTextView, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextSize(mTrackTextView, QMDefaultStyleSheet.getDefaultTextSize());
	}

}
