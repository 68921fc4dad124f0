/*
 * Base list activity: setupActivity, run after the subclass sets its content view, finds the list
 * and banner views; setRowContentView remembers the row layout and calls the subclass's
 * bindListViewContents, and refresh repeats that call. The static setListAdapter, shared with
 * QMListLoaderFragment, keeps the empty-state views' visibility in step with the adapter through a
 * DataSetObserver.
 */
package com.dralatix.qmactivity;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.cda.multievent2014.R;

/**
 * Base of the list activities: finds the list (R.id.listView) in setupActivity, binds it through
 * bindListViewContents and shows the empty views while the adapter is empty.
 */
public abstract class QMListActivity extends QMActivity {

	private static final String TAG = QMListActivity.class.getSimpleName();

	protected ListView mListView;
	protected ImageView mBannerAdImageView;
	protected int mListPositionToRemember;
	/**
	 * 0 until setRowContentView runs; refresh does nothing while it is 0.
	 */
	private int mRowLayout;

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mListView = (ListView) findViewById(R.id.listView);
		mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
	}

	/** Binds the list with rows of the given layout. */
	protected void setRowContentView(int rowLayout) {
		mRowLayout = rowLayout;
		bindListViewContents(rowLayout);
	}

	protected void bindListViewContents(int rowLayout) {
	}

	public AdapterView.OnItemClickListener getItemClickListener() {
		return null;
	}

	/** Binds the list again with the last row layout. */
	@Override
	public void refresh() {
		if (mRowLayout != 0) {
			bindListViewContents(mRowLayout);
		}
	}

	protected void setListAdapter(ListAdapter adapter, String emptyText) {
		// The empty views are looked up in the whole window's view tree.
		setListAdapter(getWindow().getDecorView(), mListView, adapter, 0, emptyText, null);
	}

	protected void setListAdapter(ListAdapter adapter, int emptyImageRes, String emptyTitle, String emptySubtext) {
		setListAdapter(getWindow().getDecorView(), mListView, adapter, emptyImageRes, emptyTitle, emptySubtext);
	}

	/**
	 * Sets the adapter and shows, while it is empty, the empty text (emptyImageRes 0) or the empty
	 * image with its title and subtext, all found in root.
	 */
	static void setListAdapter(View root, ListView listView, final ListAdapter adapter, int emptyImageRes,
			String title, String subtext) {
		// The text-only and the image layouts use different title views, chosen by whether
		// emptyImageRes is 0.
		TextView titleView = (TextView) root.findViewById(emptyImageRes == 0 ? R.id.emptyTextView : R.id.emptyTitleTextView);
		titleView.setText(title);
		final View[] emptyViews;
		if (emptyImageRes == 0) {
			emptyViews = new View[] {titleView};
		} else {
			ImageView imageView = (ImageView) root.findViewById(R.id.emptyImageView);
			imageView.setImageResource(emptyImageRes);
			TextView subtextView = (TextView) root.findViewById(R.id.emptySubtextTextView);
			subtextView.setText(subtext);
			emptyViews = new View[] {imageView, titleView, subtextView};
		}
		listView.setAdapter(adapter);
		DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				for (View view : emptyViews) {
					// isEmpty is read again on every change, so the views show when the last row
					// goes and hide when a row arrives.
					view.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onInvalidated() {
				// An invalidated adapter is handled like a change, so the views follow its isEmpty
				// then too.
				onChanged();
			}
		};
		adapter.registerDataSetObserver(observer);
		// Run once by hand so the views match the adapter now, not only after its next change; an
		// adapter with 0 rows shows them at once.
		observer.onChanged();
	}

	protected void showCursorCount(Cursor cursor, String label) {
		// A null cursor is logged as 0 rows.
		Log.d(TAG, label + ": " + (cursor == null ? 0 : cursor.getCount()));
	}
}
