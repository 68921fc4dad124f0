/*
 * Base list fragment that loads its data off the main thread. onCreate resolves the hosting
 * activity's component and gets the subclass's LoaderAdapterHelper; onCreateView inflates
 * list_fragment and finds the list; onActivityCreated starts loader 0, whose ContentsLoader calls
 * getLoaderContents on a background thread. When data arrives, the helper gets it together with a
 * factory that calls createListAdapter, and onLoaderFinish runs after that. mCursor and
 * clearCursor let subclasses keep one cursor and close it.
 */
package com.dralatix.qmactivity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Base of the list fragments: loads getLoaderContents() off the main thread with a support loader,
 * lets the loader helper build the adapter with createListAdapter, then calls onLoaderFinish.
 *
 * @param <A> the adapter type
 * @param <D> the loaded data type
 */
public abstract class QMListLoaderFragment<A extends ListAdapter, D> extends QMFragment {

	protected QMComponent qComponent;
	protected ListView mListView;
	protected Cursor mCursor;
	protected LoaderAdapterHelper<A, D> mLoaderHelper;
	protected int mListPositionToRemember;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qComponent = QMActivity.componentOf(getActivity().getIntent());
		// Must be set here, before onActivityCreated starts the loader whose callbacks call it.
		mLoaderHelper = getLoaderHelper();
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.list_fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass stores the inflated view in mView, which setupFragment then searches.
		super.onCreateView(inflater, container, savedInstanceState);
		setupFragment(mView);
		return mView;
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mListView = (ListView) view.findViewById(R.id.listView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader reuses an existing loader 0, e.g. after a configuration change, and hands its
		// last data to onLoadFinished instead of creating a new loader.
		getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<D>() {
			@Override
			public Loader<D> onCreateLoader(int id, Bundle args) {
				return new ContentsLoader<D>(QMListLoaderFragment.this);
			}

			@Override
			public void onLoadFinished(Loader<D> loader, D data) {
				// The anonymous factory routes the helper's adapter requests to this fragment's
				// createListAdapter.
				mLoaderHelper.onLoadFinished(data, new LoaderAdapterHelper.AdapterFactory<A, D>() {
					@Override
					public A createListAdapter(D data) {
						return QMListLoaderFragment.this.createListAdapter(data);
					}
				});
				onLoaderFinish(data);
			}

			@Override
			public void onLoaderReset(Loader<D> loader) {
				mLoaderHelper.onLoaderReset();
			}
		});
	}

	/** Loads the fragment's getLoaderContents() once in the background and keeps the result. */
	private static class ContentsLoader<D> extends AsyncTaskLoader<D> {

		/**
		 * The fragment whose getLoaderContents runs; onCreateLoader passes the instance that
		 * starts the loader.
		 */
		private final QMListLoaderFragment<?, D> mFragment;
		private D mData;

		ContentsLoader(QMListLoaderFragment<?, D> fragment) {
			// mContext is set in onAttach, which comes before onActivityCreated, so it is not null
			// here.
			super(fragment.mContext);
			mFragment = fragment;
		}

		@Override
		protected void onStartLoading() {
			// A kept result is delivered again without loading, so only the first start, or a
			// start after a null result, calls forceLoad.
			if (mData != null) {
				deliverResult(mData);
			} else {
				forceLoad();
			}
		}

		@Override
		public D loadInBackground() {
			D data = mFragment.getLoaderContents();
			if (data instanceof Cursor) {
				// A cursor runs its query when first counted: here, off the main thread.
				((Cursor) data).getCount();
			}
			return data;
		}

		@Override
		public void deliverResult(D data) {
			// Kept here so every delivery, including the one from onStartLoading, updates the
			// cached result.
			mData = data;
			super.deliverResult(data);
		}
	}

	protected abstract int getRowLayout();

	/** Runs on a background thread. */
	public abstract D getLoaderContents();

	protected abstract LoaderAdapterHelper<A, D> getLoaderHelper();

	protected abstract A createListAdapter(D data);

	/** Runs on the main thread once the helper holds the adapter for the loaded data. */
	protected abstract void onLoaderFinish(D data);

	protected abstract AdapterView.OnItemClickListener getOnItemClickListener();

	protected void bindListViewContents(int layout) {
	}

	protected void setListAdapter(A adapter, String emptyText) {
		QMListActivity.setListAdapter(mView, mListView, adapter, 0, emptyText, null);
	}

	protected void setListAdapter(A adapter, int emptyImageRes, String emptyTitle, String emptySubtext) {
		QMListActivity.setListAdapter(mView, mListView, adapter, emptyImageRes, emptyTitle, emptySubtext);
	}

	protected void goToListViewPosition() {
		// Subclasses set mListPositionToRemember; its default 0 selects the first row.
		mListView.setSelection(mListPositionToRemember);
	}

	protected void clearCursor() {
		if (mCursor != null) {
			mCursor.close();
			// Setting it null keeps a second clearCursor call from closing it again.
			mCursor = null;
		}
	}
}
