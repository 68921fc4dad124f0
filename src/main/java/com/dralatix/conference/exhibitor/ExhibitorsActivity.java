/*
 * Shows exhibitors in the sticky list layout: the content view is set before setupActivity, and
 * the rows are then bound with the plain exhibitor_row layout.
 */
package com.dralatix.conference.exhibitor;

import android.os.Bundle;

import com.dralatix.cda.multievent2014.R;

public class ExhibitorsActivity extends ParentActivity {	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);
		setupActivity();
		bindListViewContents(R.layout.exhibitor_row);
	}
}
