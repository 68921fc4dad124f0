/*
 * Callbacks that SnapDownloadReceiverHelper calls, one for each SnapEventDownloadService action;
 * each gets the broadcast intent, whose extras carry the app id and progress.
 */
package com.dralatix.quickstart.service;

import android.content.Intent;

/**
 * Receives the broadcasts of SnapEventDownloadService (extras "snapAppId", "SnapAppDownloadProgress").
 */
public interface OnDownloadReceiver {
	void onDownloadStarted(Intent intent);

	void onDownloadProgressChange(Intent intent);

	void onDownloadFinished(Intent intent);

	void onDownloadFailed(Intent intent);

	void onDownloadCanceled(Intent intent);
}
