/*
 * Replaces the adapter with a fresh one from the factory on every finished load.
 */
package com.dralatix.generic.loader;

/**
 * Loader helper for lists over loaded arrays: each load gets a new adapter.
 */
public class ArrayLoaderHelperImpl<A, D> extends LoaderAdapterHelper<A, D> {

	@Override
	public void onLoadFinished(D data, AdapterFactory<A, D> factory) {
		// onLoaderReset is not overridden here, so the last adapter is kept after a reset.
		mAdapter = factory.createListAdapter(data);
	}
}
