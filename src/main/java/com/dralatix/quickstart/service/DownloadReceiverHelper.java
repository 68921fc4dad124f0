/*
 * Registers one local receiver for the five DatabaseUpdateService actions and turns each broadcast
 * into a call on the given listener. unregisterReceivers removes that receiver again.
 */
package com.dralatix.quickstart.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Hands the broadcasts of DatabaseUpdateService to a listener, on the main thread.
 */
public class DownloadReceiverHelper {

	public interface OnDownloadStatusChangedListener {
		void onDownloadProgressChange(Intent intent, int percentage);

		void onDownloadNoUpdate();

		void onDownloadFinished(Intent intent);

		void onDownloadFailed(Intent intent, String error);

		void onDownloadCanceled();
	}

	private final Context mContext;
	private BroadcastReceiver mReceiver;

	public DownloadReceiverHelper(Context context) {
		mContext = context;
	}

	public void registerWithDatabaseDownloadReceiver(final OnDownloadStatusChangedListener listener) {
		// Each call makes a new receiver, and mReceiver keeps only the latest one, which is the
		// one unregisterReceivers removes.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (DatabaseUpdateService.ACTION_PROGRESS.equals(action)) {
					// A progress broadcast without the extra reports 0.
					listener.onDownloadProgressChange(intent, intent.getIntExtra(DatabaseUpdateService.EXTRA_PROGRESS, 0));
				} else if (DatabaseUpdateService.ACTION_FINISHED.equals(action)) {
					listener.onDownloadFinished(intent);
				} else if (DatabaseUpdateService.ACTION_FAILED.equals(action)) {
					listener.onDownloadFailed(intent, intent.getStringExtra(DatabaseUpdateService.EXTRA_ERROR));
				} else if (DatabaseUpdateService.ACTION_NO_UPDATE.equals(action)) {
					listener.onDownloadNoUpdate();
				} else {
					// Only the five actions are in the filter, so this branch handles
					// ACTION_CANCELED.
					listener.onDownloadCanceled();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { DatabaseUpdateService.ACTION_PROGRESS, DatabaseUpdateService.ACTION_FINISHED,
				DatabaseUpdateService.ACTION_FAILED, DatabaseUpdateService.ACTION_NO_UPDATE, DatabaseUpdateService.ACTION_CANCELED }) {
			filter.addAction(action);
		}
		// LocalBroadcastManager delivers only broadcasts sent within this process.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
	}

	public void unregisterReceivers() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
	}
}
