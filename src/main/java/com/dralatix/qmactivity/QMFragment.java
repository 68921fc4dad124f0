/*
 * Base fragment that inflates the subclass's getFragmentLayout() into mView in onCreateView and
 * keeps the attached context in mContext for launching components. Analytics go through
 * QMActivity.report with the hosting activity's intent, so they use that activity's component
 * name. mObserverable is a Handler on the main looper: notifyObservers may be called from any
 * thread, and each call becomes a Message that handleObserverMessage later receives on the main
 * thread.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Base of the app's fragments: inflates getFragmentLayout() into mView, launches components by
 * name, reports analytics, and delivers mObserverable's notifications to handleObserverMessage on
 * the main thread.
 */
public abstract class QMFragment extends Fragment {

	protected View mView;
	protected Context mContext;
	protected final QMObservable mObserverable = new QMObservable();

	/** Posts notifyObservers(what, obj) as a Message to handleObserverMessage. */
	protected class QMObservable extends Handler {

		QMObservable() {
			// Bound to the main looper rather than the creating thread's, so handleMessage always
			// runs on the main thread.
			super(Looper.getMainLooper());
		}

		public void notifyObservers(int what, Object obj) {
			// sendToTarget only queues the pooled Message, so delivery happens later even when
			// called on the main thread.
			obtainMessage(what, obj).sendToTarget();
		}

		@Override
		public void handleMessage(Message msg) {
			handleObserverMessage(msg);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		mView = inflater.inflate(getFragmentLayout(), container, false);
		return mView;
	}

	protected abstract int getFragmentLayout();

	protected void setupFragment(View view) {
	}

	protected void bindContents() {
	}

	protected void styleViews() {
	}

	public boolean hasContentToShow(Bundle bundle) {
		return true;
	}

	/** Returns whether the message was handled. */
	protected boolean handleObserverMessage(Message msg) {
		return false;
	}

	public void launchDetailsActivity(Bundle extras, String componentName) {
		// mContext is set in onAttach, so this needs the fragment attached.
		Intent intent = QMComponent.getLaunchIntent(mContext, extras, componentName);
		if (intent != null) {
			startActivity(intent);
		}
	}

	/** The result comes back to this fragment's onActivityResult. */
	public void launchDetailsActivityForResult(Context caller, Bundle extras, String componentName, int requestCode) {
		Intent intent = QMComponent.getLaunchIntent(caller, extras, componentName);
		if (intent != null) {
			startActivityForResult(intent, requestCode);
		}
	}

	public void reportAnalytics(String action, String item) {
		// Uses the hosting activity's launch intent, so the event goes under that activity's
		// override or component name; getActivity() must not be null here.
		QMActivity.report(getActivity().getIntent(), action, item);
	}

	public void reportAnalyticsWithName(String componentName, String action, String item) {
		// Names the component directly and ignores any analytics override extra.
		QuickAnalytics.reportEvent(componentName, action + " " + item);
	}

	public void setLoadingProgressBarVisible(boolean visible) {
		if (getActivity() != null) {
			getActivity().setProgressBarIndeterminateVisibility(visible);
		}
	}

	public void setActivityTitle(String title) {
		getActivity().setTitle(title);
	}
}
