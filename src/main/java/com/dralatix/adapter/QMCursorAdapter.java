/*
 * Base cursor adapter reusing QMArrayAdapter's header-plus-row container. newView builds that
 * container, bindView hands its row child to bindContents and then calls styleContents, and
 * getView sets the section header after CursorAdapter has bound the row. styleContents runs right
 * after bindContents and works on views the subclass kept in fields while binding. The search type
 * is only stored here for subclasses' filter queries.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * Cursor adapter whose rows inflate the given layout and are bound by bindContents, then styled by
 * styleContents. Section headers work as in QMArrayAdapter. The search type lets subclasses pick
 * the filter query.
 */
public abstract class QMCursorAdapter extends CursorAdapter {

	private final int mLayout;
	private final boolean mAllowListItemClick;
	private int mSearchType;

	public QMCursorAdapter(Context context, Cursor c, int layout, boolean allowListItemClick) {
		// Flags 0 means CursorAdapter registers no content observer, so the list changes only when
		// a new cursor is supplied.
		super(context, c, 0);
		mLayout = layout;
		mAllowListItemClick = allowListItemClick;
	}

	/** Binds the cursor's current row to the row view. */
	protected abstract void bindContents(View view, Context context, Cursor cursor);

	/** Styles the row bound last. */
	protected abstract void styleContents();

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return QMArrayAdapter.newRowView(context, mLayout);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		bindContents(QMArrayAdapter.rowOf(view), context, cursor);
		styleContents();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView moves the cursor to position and calls newView or bindView; the header is
		// then set on the same container, with the same rule as QMArrayAdapter.getView.
		View view = super.getView(position, convertView, parent);
		QMArrayAdapter.showSectionHeader(view, position == 0 || getHeaderId(position) != getHeaderId(position - 1)
				? getHeaderViewText(position) : null);
		return view;
	}

	/** Rows with equal ids share one header; -1 for every row (the default) means no headers. */
	public long getHeaderId(int position) {
		return -1;
	}

	protected String getHeaderViewText(int position) {
		return null;
	}

	@Override
	public boolean isEnabled(int position) {
		// One flag for all rows: either every row is tappable or none is.
		return mAllowListItemClick;
	}

	public void setSearchType(int searchType) {
		mSearchType = searchType;
	}

	public int getSearchType() {
		return mSearchType;
	}
}
