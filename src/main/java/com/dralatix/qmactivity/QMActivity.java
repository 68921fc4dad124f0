/*
 * Base activity that looks up, in onCreate, the QMComponent named by the launch intent's
 * component-name extra, uses its title and (through setupActivity) its background drawable, and
 * reports a "view" analytics event. The launch helpers ask QMComponent for an intent by component
 * name, and start nothing when that name is not configured. The static componentOf and report are
 * shared with QMFragment and QMListLoaderFragment, so fragments report under the same name as the
 * activity that hosts them.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Base of the app's plain activities: holds the component the screen was launched as (its title is
 * the screen's title), launches other components by name, sets the background and reports analytics.
 */
public class QMActivity extends Activity {

	/**
	 * Null when the intent has no component name or the name is not an active component; every use
	 * here checks for null first.
	 */
	protected QMComponent qComponent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qComponent = componentOf(getIntent());
		if (qComponent != null) {
			setTitle(qComponent.getTitle());
		}
		if (shouldReportAnalytics()) {
			// The item is getAnalyticsParams() joined with commas, e.g. {"12","talk"} gives
			// "12,talk"; the default empty array gives an empty item, so the event text is "view "
			// with a trailing space.
			reportAnalytics("view", TextUtils.join(",", getAnalyticsParams()));
		}
	}

	/** The component named by the intent's component-name extra, or null without one. */
	static QMComponent componentOf(Intent intent) {
		String name = intent.getStringExtra(QMBundleKeys.COMPONENT_NAME);
		return name == null ? null : QMComponent.getComponentByName(name);
	}

	/** Reports under the launch's analytics override name, else the component name. */
	static void report(Intent intent, String action, String item) {
		// The event text is the action and the item joined by one space, e.g. "view 12,talk".
		String name = intent.getStringExtra("component_name_analytics_override");
		QuickAnalytics.reportEvent(name != null ? name : intent.getStringExtra(QMBundleKeys.COMPONENT_NAME),
				action + " " + item);
	}

	public static boolean hasDetailsComponent(String componentName) {
		return QMComponent.getComponentByName(componentName) != null;
	}

	public void launchDetailsActivity(Bundle extras, String componentName) {
		launchDetailsActivity(extras, componentName, 0);
	}

	public void launchDetailsActivity(Bundle extras, String componentName, int intentFlags) {
		Intent intent = QMComponent.getLaunchIntent(this, extras, componentName);
		if (intent != null) {
			startActivity(intent.addFlags(intentFlags));
		}
	}

	public void launchDetailsActivityForResult(Context caller, Bundle extras, String componentName, int requestCode) {
		Intent intent = QMComponent.getLaunchIntent(caller, extras, componentName);
		if (intent != null) {
			// Only the context used to resolve the class name comes from caller; the result comes
			// back to this activity's onActivityResult.
			startActivityForResult(intent, requestCode);
		}
	}

	/** Called by subclasses once their content view is set. */
	protected void setupActivity() {
		setBackground();
	}

	protected void bindContents() {
	}

	protected void styleViews() {
	}

	public void refresh() {
	}

	/** The component's background drawable, when it names one. */
	protected void setBackground() {
		if (qComponent != null && qComponent.getBackground() != null) {
			// getIdentifier returns 0 when the package has no drawable of that name, and the int
			// overload then leaves the window alone.
			setBackground(getResources().getIdentifier(qComponent.getBackground(), "drawable", getPackageName()));
		}
	}

	/** 0 (no such drawable) leaves the background as it is. */
	protected void setBackground(int drawableRes) {
		if (drawableRes != 0) {
			getWindow().setBackgroundDrawableResource(drawableRes);
		}
	}

	protected void setBackgroundColor(int color) {
		getWindow().setBackgroundDrawable(new ColorDrawable(color));
	}

	public boolean shouldReportAnalytics() {
		return true;
	}

	public String[] getAnalyticsParams() {
		return new String[0];
	}

	public void reportAnalytics(String action, String item) {
		report(getIntent(), action, item);
	}
}
