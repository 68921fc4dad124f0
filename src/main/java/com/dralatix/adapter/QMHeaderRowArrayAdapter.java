/*
 * Array adapter that makes section headers separate list rows instead of header views inside each
 * row. The constructor walks the original list once, builds a new qList in which each header row
 * repeats the item it introduces, and records in the parallel mIsHeader which positions are
 * headers. getView, isEnabled and getItemViewType all consult mIsHeader, and headers get their own
 * layout and view type so recycled views never cross between the two layouts.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

/**
 * Array adapter that puts a header row (the row-header layout, its first TextView showing
 * getHeaderViewText) before each item whose getHeaderId differs from the item before it; header
 * rows with empty text are left out unless displayHeaderForEmptyText. qList holds the adapter's
 * rows, a header row holding the same item as the row after it, so positions index qList directly.
 */
public abstract class QMHeaderRowArrayAdapter<T> extends QMArrayAdapter<T> {

	private final int mRowHeaderResourceId;
	private final ArrayList<Boolean> mIsHeader = new ArrayList<Boolean>();

	/** Calls getHeaderId and getHeaderViewText (with indexes into list) to place the header rows. */
	@SuppressWarnings("unchecked")
	public QMHeaderRowArrayAdapter(Context context, int rowResourceId, int rowHeaderResourceId,
			ArrayList<? extends T> list, boolean displayHeaderForEmptyText, Class<? extends ActiveRecord> recordClass,
			ListView listView) {
		super(context, rowResourceId, (ArrayList<T>) list);
		mRowHeaderResourceId = rowHeaderResourceId;
		ArrayList<T> rows = new ArrayList<T>();
		for (int i = 0; i < list.size(); i++) {
			// Called with indexes into the original list, before qList is replaced. Example: ids
			// 5, 5, 7 with non-empty texts give rows H, a, b, H, c and mIsHeader true, false,
			// false, true, false.
			if ((i == 0 || getHeaderId(i) != getHeaderId(i - 1))
					&& (displayHeaderForEmptyText || !TextUtils.isEmpty(getHeaderViewText(i)))) {
				rows.add(qList.get(i));
				mIsHeader.add(true);
			}
			rows.add(qList.get(i));
			mIsHeader.add(false);
		}
		// From here every position indexes the expanded list, so getHeaderViewText and bindViews
		// called from getView receive expanded positions, not original ones.
		qList = rows;
	}

	public boolean isHeader(int position) {
		return mIsHeader.get(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 for headers and 0 for items; the values must stay below getViewTypeCount, which
		// is 2.
		return isHeader(position) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean header = isHeader(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(header ? mRowHeaderResourceId : mRowResourceId,
					parent, false);
		}
		if (header) {
			firstTextView(convertView).setText(getHeaderViewText(position));
		} else {
			bindViews(convertView, position);
		}
		return convertView;
	}

	/**
	 * Depth-first search that returns the view itself if it is a TextView, otherwise the first
	 * TextView among its descendants in child order, or null when the tree has none.
	 */
	private static TextView firstTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView textView = firstTextView(((ViewGroup) view).getChildAt(i));
			if (textView != null) {
				return textView;
			}
		}
		return null;
	}
}
