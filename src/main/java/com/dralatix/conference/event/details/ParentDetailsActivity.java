/*
 * Loads the event for the "ID" extra in onCreate, finds the empty-text and description views in
 * setupActivity, and renders the description into the web view in bindContents; onDestroy
 * invalidates the record. mDetailObject must exist before bindContents runs, which holds when
 * subclasses call super.onCreate first.
 */
package com.dralatix.conference.event.details;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

/**
 * Base of the classic details screens: loads the event of the "ID" extra (row id) into mDetailObject and shows
 * its description; subclasses decide when mEmptyTextView shows instead.
 */
public class ParentDetailsActivity extends QMActivity {

	protected ActiveRecord mDetailObject;
	protected TextView mEmptyTextView;
	protected WebView mDescriptionWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing ID extra gives 0.
		mDetailObject = new Event(getIntent().getLongExtra("ID", 0));
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mEmptyTextView = (TextView) findViewById(R.id.emptyTextView);
		mDescriptionWebView = (WebView) findViewById(R.id.descriptionWebView);
	}

	@Override
	protected void bindContents() {
		TextUtility.setTextInWebViewWithFontFutura(mDescriptionWebView, mDetailObject.getString("description"), "#000000", false, null);
	}

	@Override
	protected void onDestroy() {
		// Invalidated before super.onDestroy; the record is not used after this.
		mDetailObject.invalidate();
		super.onDestroy();
	}
}
