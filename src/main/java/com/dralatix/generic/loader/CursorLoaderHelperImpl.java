/*
 * Keeps one cursor adapter for the whole life of a loader. It creates the adapter on the first
 * load and feeds later cursors into it.
 */
package com.dralatix.generic.loader;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorAdapter;

/**
 * Loader helper for lists over loaded cursors: the first load builds the adapter, later loads swap
 * its cursor (closing the old one); a reset closes it.
 */
public class CursorLoaderHelperImpl extends LoaderAdapterHelper<QMCursorAdapter, Cursor> {

	@Override
	public void onLoadFinished(Cursor data, AdapterFactory<QMCursorAdapter, Cursor> factory) {
		if (mAdapter == null) {
			mAdapter = factory.createListAdapter(data);
		} else {
			// The adapter instance is kept, so a list already bound to it updates without a new
			// setAdapter call.
			mAdapter.changeCursor(data);
		}
	}

	@Override
	public void onLoaderReset() {
		if (mAdapter != null) {
			// The adapter survives the reset, and the next load swaps its cursor into it.
			mAdapter.changeCursor(null);
		}
	}
}
