/*
 * Holder pairing an optional title with an optional track record; the single-argument constructor
 * makes a track row whose title is null.
 */
package com.dralatix.conference.event.tracks;

import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * One row of a track list: either a track (a Track or an ExhibitorTrack) or a title row without a
 * track that opens a component.
 */
public class TrackRow {

	private String mTitle;
	private ActiveRecord mTrack;

	public TrackRow(String title, ActiveRecord track, String componentKey) {
		mTitle = title;
		mTrack = track;
	}

	public TrackRow(ActiveRecord track) {
		this(null, track, null);
	}

	public ActiveRecord getTrack() {
		return mTrack;
	}

	public String getTitle() {
		return mTitle;
	}
}
