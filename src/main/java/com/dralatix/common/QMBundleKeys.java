/*
 * String constants used as bundle keys so the screens that put extras or arguments and those that
 * read them agree; the private constructor stops instantiation.
 */
package com.dralatix.common;

/**
 * Keys of intent extras and fragment arguments shared by several screens.
 */
public final class QMBundleKeys {
	public static final String EVENT_TRACKS_TRACK_ID = "eventTracksTrackId";
	public static final String FRAGMENT_SHOW_SECTION_HEADER = "fragmentShowSectionHeader";
	public static final String SEARCH_INDEX = "searchIndex";
	/** Name of the component a screen was launched as. */
	public static final String COMPONENT_NAME = "componentName";

	private QMBundleKeys() {
	}
}
