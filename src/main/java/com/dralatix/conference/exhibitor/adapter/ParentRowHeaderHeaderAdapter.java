/*
 * Gives exhibitor lists with header rows their row binding. The superclass handles the list, its
 * rows and its headers. Each exhibitor row is drawn by ParentRowCursorAdapter's shared static
 * bindViews, so exhibitors look the same here as on cursor-backed screens.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.quickstart.model.Exhibitor;

import java.util.ArrayList;

/**
 * Header-row array adapter over a list of exhibitors; rows are bound like ParentRowCursorAdapter's.
 */
public class ParentRowHeaderHeaderAdapter extends QMHeaderRowArrayAdapter<Exhibitor> {

	public ParentRowHeaderHeaderAdapter(Context context, int rowResourceId, int rowHeaderResourceId,
			ArrayList<Exhibitor> list, boolean displayHeader, Class recordClass, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, list, displayHeader, recordClass, lv);
	}

	@Override
	protected void bindViews(View view, int position) {
		// qList is the superclass's item list. The exhibitor at the row's position goes to the
		// shared binder together with the context.
		ParentRowCursorAdapter.bindViews(getContext(), 1, view, qList.get(position));
	}
}
