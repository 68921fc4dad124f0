/*
 * Separates loader callbacks from adapter creation. In onLoadFinished, subclasses decide whether
 * to build a new adapter through the factory or reuse mAdapter. Callers read the result through
 * getAdapter.
 */
package com.dralatix.generic.loader;

/**
 * Keeps the adapter of a loader-backed list, built from each load's data.
 *
 * @param <A> the adapter type
 * @param <D> the loaded data type
 */
public abstract class LoaderAdapterHelper<A, D> {

	/** Builds the adapter for loaded data (the list fragment's createListAdapter). */
	public interface AdapterFactory<A, D> {
		A createListAdapter(D data);
	}

	/**
	 * Written only by subclasses, in their load and reset handlers.
	 */
	protected A mAdapter;

	/** The adapter of the last load, null before the first. */
	public A getAdapter() {
		return mAdapter;
	}

	/** Takes a finished load's data (main thread). */
	public abstract void onLoadFinished(D data, AdapterFactory<A, D> factory);

	/** The loader's data is no longer valid. */
	public void onLoaderReset() {
	}
}
