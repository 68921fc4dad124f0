/*
 * Base list adapter over an ArrayList whose rows carry an optional section header. getView reuses
 * or builds a vertical container whose child 0 is the header and child 1 the row layout, lets the
 * subclass bind the row child, then shows header text only where getHeaderId changes from the
 * previous position. The static helpers newRowView, rowOf and showSectionHeader are shared with
 * QMCursorAdapter, so both depend on that child order.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.cda.multievent2014.R;

import java.util.ArrayList;

/**
 * List adapter over qList. A row whose getHeaderId differs from the row before it shows
 * getHeaderViewText in a section header above it (none while the text is empty).
 */
public abstract class QMArrayAdapter<T> extends BaseAdapter {

	/**
	 * Protected and read directly by getCount, getItem and getView, so a subclass that replaces it
	 * (as QMHeaderRowArrayAdapter does) changes what every position means.
	 */
	protected ArrayList<T> qList;
	protected final int mRowResourceId;
	private final Context mContext;

	public QMArrayAdapter(Context context, int rowResourceId, ArrayList<T> list) {
		mContext = context;
		mRowResourceId = rowResourceId;
		qList = list;
	}

	/** Binds the item at position to the row view. */
	protected abstract void bindViews(View view, int position);

	/** Rows with equal ids share one header; -1 for every row (the default) means no headers. */
	public long getHeaderId(int position) {
		return -1;
	}

	protected String getHeaderViewText(int position) {
		return null;
	}

	/** Releases what the items hold. */
	public void invalidateContents() {
	}

	@Override
	public int getCount() {
		return qList.size();
	}

	@Override
	public T getItem(int position) {
		return qList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids shift whenever qList changes.
		return position;
	}

	public Context getContext() {
		return mContext;
	}

	public ArrayList<T> getList() {
		return qList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newRowView(mContext, mRowResourceId);
		}
		bindViews(rowOf(convertView), position);
		// Position 0 always asks for header text; later rows ask only when their id differs from
		// the row above. With the default -1 everywhere, rows after 0 pass null and their header
		// is hidden. The header is set on every bind because convertView may be a recycled row
		// that showed one.
		showSectionHeader(convertView, position == 0 || getHeaderId(position) != getHeaderId(position - 1)
				? getHeaderViewText(position) : null);
		return convertView;
	}

	/** A vertical layout holding a section header (list_section_header) above the row layout. */
	static View newRowView(Context context, int rowLayout) {
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with view as root attaches the header at once, making it child 0; the row is
		// inflated with attachToRoot false so it gets layout params from view, then added as child
		// 1.
		inflater.inflate(R.layout.list_section_header, view);
		view.addView(inflater.inflate(rowLayout, view, false));
		return view;
	}

	/** The row layout's view inside a view made by newRowView. */
	static View rowOf(View view) {
		// Index 1 because newRowView always adds the header first, at index 0.
		return ((ViewGroup) view).getChildAt(1);
	}

	/** Shows text in the section header of a view made by newRowView, or hides it when empty. */
	static void showSectionHeader(View view, String text) {
		((TextView) view.findViewById(R.id.sectionHeaderTextView)).setText(text);
		((ViewGroup) view).getChildAt(0).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
