/*
 * Gives fragment activities a shared start. onCreate finds the launching component and sets the
 * title, and subclasses then call setupActivity, bindContents and styleViews themselves. The
 * options menu gets a search item only on screens whose class declares launchSearchView. Menu taps
 * go to the framework and fragments first and reach the search item here only if unhandled. The
 * launch helpers build intents through QMComponent and start nothing when no intent comes back.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Base of the fragment-hosting activities: the component it was launched as, its title in the
 * action bar ("activity_title" extra, else the component's title) and a search item that calls
 * launchSearchView unless a fragment handles it.
 */
public abstract class QMActionBarFragmentActivity extends FragmentActivity {

	protected QMComponent qComponent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qComponent = QMActivity.componentOf(getIntent());
		String title = getIntent().getStringExtra("activity_title");
		// The "activity_title" extra wins. Without it and without a component, the title is left
		// as it is.
		if (title == null && qComponent != null) {
			title = qComponent.getTitle();
		}
		if (title != null) {
			setTitle(title);
		}
	}

	/**
	 * Adds the search item to a component's screen that has a search (its class overrides
	 * launchSearchView) when its fragments did not add one.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// onPrepareOptionsMenu runs each time the menu is shown, and the findItem check keeps the
		// item from being inflated twice.
		if (qComponent != null && hasSearchView() && menu.findItem(R.id.search) == null) {
			getMenuInflater().inflate(R.menu.list_standard_menu, menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	private boolean hasSearchView() {
		// Walks from the runtime class up to, but not including, this class, and a declaration at
		// any level counts. ExhibitorDetailsFragmentActivity declares none, so it gets no search
		// item.
		for (Class<?> c = getClass(); c != QMActionBarFragmentActivity.class; c = c.getSuperclass()) {
			try {
				c.getDeclaredMethod("launchSearchView");
				return true;
			} catch (NoSuchMethodException e) {
				// not overridden at this level
			}
		}
		return false;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The framework and fragments get the tap first, and search is handled only if they did
		// not take it.
		if (super.onMenuItemSelected(featureId, item)) {
			return true;
		}
		if (item.getItemId() == R.id.search) {
			launchSearchView();
			return true;
		}
		return false;
	}

	protected void setupActivity() {
	}

	protected void bindContents() {
	}

	protected void styleViews() {
	}

	public void refresh() {
	}

	protected void launchSearchView() {
	}

	public void launchDetailsActivity(Bundle extras, String componentName) {
		launchDetailsActivity(extras, componentName, 0);
	}

	public void launchDetailsActivity(Bundle extras, String componentName, int intentFlags) {
		// When getLaunchIntent returns null, nothing starts and no error is raised.
		Intent intent = QMComponent.getLaunchIntent(this, extras, componentName);
		if (intent != null) {
			startActivity(intent.addFlags(intentFlags));
		}
	}

	public void launchDetailsActivityForResult(Context caller, Bundle extras, String componentName, int requestCode) {
		// The intent is built with the caller's context but started from this activity, so the
		// result comes back here.
		Intent intent = QMComponent.getLaunchIntent(caller, extras, componentName);
		if (intent != null) {
			startActivityForResult(intent, requestCode);
		}
	}

	public void setLoadingProgressBarVisible(boolean visible) {
		setProgressBarIndeterminateVisibility(visible);
	}

	public void reportAnalytics(String action, String item) {
		QMActivity.report(getIntent(), action, item);
	}
}
