/*
 * Holds the settings of one search filter button. SearchActivity reads them when it builds the
 * button, when the item is chosen and when it marks the selected one. Items are made only through
 * the two static builders, and no code shown here changes them afterwards.
 */
package com.dralatix.conference.search.adapter;

import com.dralatix.adapter.QMCursorAdapter;

/**
 * One filter button of a search screen: its title, the hint it puts in the search box and the
 * search type it sets. An item that carries an adapter also switches the screen to that adapter
 * and to its universal search state.
 */
public class QMSearchFilterItem {

	private String mTitle;
	private String mHint;
	private int mSearchState;
	private int mUniversalSearchState;
	private QMCursorAdapter mAdapter;

	public static QMSearchFilterItem buildSearchFilterItem(String title, String hint, int searchState) {
		// Reuses the search state as the universal state and sets no adapter. Such an item
		// therefore changes only the search type and the hint.
		return buildSearchFilterItem(title, hint, searchState, searchState, null);
	}

	public static QMSearchFilterItem buildSearchFilterItem(String title, String hint, int searchState,
			int universalSearchState, QMCursorAdapter adapter) {
		QMSearchFilterItem item = new QMSearchFilterItem();
		item.mTitle = title;
		item.mHint = hint;
		item.mSearchState = searchState;
		item.mUniversalSearchState = universalSearchState;
		item.mAdapter = adapter;
		return item;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getHint() {
		return mHint;
	}

	public int getSearchState() {
		return mSearchState;
	}

	public int getUniversalSearchState() {
		return mUniversalSearchState;
	}

	/** The adapter this item switches to, or null to keep the current one. */
	public QMCursorAdapter getAdapter() {
		return mAdapter;
	}
}
