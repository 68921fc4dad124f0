/*
 * startDownload records the event through MySnapEvent, adds its app id to the shared sDownloads
 * set and starts the service, and each start then runs download on a single worker thread. During
 * the fetch, isCanceled checks whether the app id is still in sDownloads, so cancelDownload works
 * by emptying the set. A download ends by importing into the event database and marking the event
 * downloaded, or by deleting the event's contents on an exception, and it always drops its app id
 * from the set.
 */
package com.dralatix.quickstart.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.webservice.module.SnapModule;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads an offered event's data (in the selected locale, with its password when it is locked)
 * into the event's own database, one event at a time on a worker thread. The event's MySnapEvents
 * row is there from the start; a failure (no server, a wrong password) removes it and the database
 * again. Reports by local broadcasts: started, progress, finished, failed, canceled, with the extras
 * "snapAppId" and "SnapAppDownloadProgress".
 */
public class SnapEventDownloadService extends Service {

	public static final String EXTRA_APP_ID = "snapAppId";
	public static final String EXTRA_PROGRESS = "SnapAppDownloadProgress";
	private static final String EXTRA_PASSWORD = "password";
	public static final String ACTION_STARTED = "com.dralatix.quickstart.service.snapevent.STARTED";
	public static final String ACTION_PROGRESS = "com.dralatix.quickstart.service.snapevent.PROGRESS";
	public static final String ACTION_FINISHED = "com.dralatix.quickstart.service.snapevent.FINISHED";
	public static final String ACTION_FAILED = "com.dralatix.quickstart.service.snapevent.FAILED";
	public static final String ACTION_CANCELED = "com.dralatix.quickstart.service.snapevent.CANCELED";

	/** The app ids of the downloads started and not canceled. */
	private static final Set<String> sDownloads = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * A single thread, so queued events download one after another.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public static void startDownload(Context context, SnapEvent event, String password) {
		MySnapEvent.addDownloading(event, password);
		// Added before the service starts, so isCanceled reads false for this download until it is
		// canceled or ends.
		sDownloads.add(event.getAppId());
		context.startService(new Intent(context, SnapEventDownloadService.class).putExtra(EXTRA_APP_ID, event.getAppId())
				.putExtra(EXTRA_PASSWORD, password));
	}

	/** Cancels the downloads under way; each reports canceled. */
	public static void cancelDownload(Context context) {
		// Clears every app id, queued or running, so each of those downloads sees isCanceled as
		// true; the context is not used.
		sDownloads.clear();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				download(intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_PASSWORD));
				// stopSelf with this startId ends the service only if no later start request has
				// arrived.
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void download(final String appId, String password) {
		// The started broadcast goes out with progress 0 before the URL is even built.
		broadcast(ACTION_STARTED, appId, 0);
		try {
			String url = SnapEvent.getSnapEventDownloadUrl(QMSnapApp.getServerUrl() + "/events/" + appId + "/data", true, "1.0",
					QMSnapApp.getAppKey(), password);
			JSONObject json = SnapModule.fetch(url, new SnapModule.DownloadProgress() {
				@Override
				public void onProgress(int percentage) {
					broadcast(ACTION_PROGRESS, appId, percentage);
				}

				@Override
				public boolean isCanceled() {
					// True once cancelDownload has cleared the set or this download's id has been
					// removed.
					return !sDownloads.contains(appId);
				}
			});
			// A null result from the fetch is reported as canceled, and this path leaves the
			// event's MySnapEvents row as it is.
			if (json == null) {
				broadcast(ACTION_CANCELED, appId, 0);
				return;
			}
			SQLiteDatabase db = Database.openEventDatabase(appId);
			Database.importData(db, json);
			// The event database is opened only for the import and is closed before the event is
			// marked downloaded.
			db.close();
			MySnapEvent.setDownloaded(appId);
			// Finished always reports 100, whatever the last progress was.
			broadcast(ACTION_FINISHED, appId, 100);
		} catch (Exception e) {
			MySnapEvent event = new MySnapEvent(appId);
			// Any exception, from building the URL, the fetch or the import, lands here; the
			// event's contents are deleted, and failed carries progress 0.
			event.deleteContents();
			event.invalidate();
			broadcast(ACTION_FAILED, appId, 0);
		} finally {
			// The id is removed on every outcome, including cancel and failure, so the set holds
			// only downloads that have not yet ended.
			sDownloads.remove(appId);
		}
	}

	private void broadcast(String action, String appId, int progress) {
		// Every broadcast carries both extras, with progress 0 on started, failed and canceled.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action).putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_PROGRESS, progress));
	}
}
