/*
 * Registers one local receiver for the five SnapEventDownloadService actions and passes each
 * intent to the matching OnDownloadReceiver method. unregisterReceiver on the same instance
 * removes it.
 */
package com.dralatix.quickstart.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Hands the broadcasts of SnapEventDownloadService to an OnDownloadReceiver, on the main thread.
 */
public class SnapDownloadReceiverHelper {

	private final Context mContext;
	private BroadcastReceiver mReceiver;

	public SnapDownloadReceiverHelper(Context context) {
		mContext = context;
	}

	public void register(final OnDownloadReceiver receiver) {
		// mReceiver holds the receiver from the latest register call, and unregisterReceiver
		// removes that one.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (SnapEventDownloadService.ACTION_STARTED.equals(action)) {
					receiver.onDownloadStarted(intent);
				} else if (SnapEventDownloadService.ACTION_PROGRESS.equals(action)) {
					receiver.onDownloadProgressChange(intent);
				} else if (SnapEventDownloadService.ACTION_FINISHED.equals(action)) {
					receiver.onDownloadFinished(intent);
				} else if (SnapEventDownloadService.ACTION_FAILED.equals(action)) {
					receiver.onDownloadFailed(intent);
				} else {
					// The filter admits only the five actions, so anything reaching this branch is
					// ACTION_CANCELED.
					receiver.onDownloadCanceled(intent);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { SnapEventDownloadService.ACTION_STARTED, SnapEventDownloadService.ACTION_PROGRESS,
				SnapEventDownloadService.ACTION_FINISHED, SnapEventDownloadService.ACTION_FAILED, SnapEventDownloadService.ACTION_CANCELED }) {
			filter.addAction(action);
		}
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
	}

	public void unregisterReceiver() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
	}
}
