/*
 * Shows exhibitors with logos in the sticky list layout. onCreate sets the content view and passes
 * the logo row layout to setRowContentView. bindListViewContents loads exhibitors by type into a
 * cursor, reports its count under "Exhibitors", and binds it through
 * ExhibitorRowCursorAdapterWithLogo with show type 1. The activity keeps the cursor in mCursor and
 * closes it in onDestroy.
 */
package com.dralatix.conference.exhibitor;

import android.os.Bundle;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapterWithLogo;
import com.dralatix.quickstart.model.Exhibitor;

public class ExhibitorsActivityWithLogo extends ParentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);
		setupActivity();
		setRowContentView(R.layout.exhibitor_row_with_logo);
	}
	
	@Override
	protected void bindListViewContents(int layout) {
		
		mCursor = Exhibitor.getExhibitorsByType();
		// The count is reported before the adapter is attached, from the same cursor the adapter
		// then reads.
		super.showCursorCount(mCursor, "Exhibitors");
		
		ExhibitorRowCursorAdapterWithLogo cursorAdapter = new ExhibitorRowCursorAdapterWithLogo(this, mCursor, layout, 1);
	    mListView.setAdapter(cursorAdapter);
	    mListView.setOnItemClickListener(getItemClickListener());
	    
	}
	
	    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor opened in bindListViewContents is released once the activity is destroyed.
		mCursor.close();
	}
}
