/*
 * Runs each start request as a task on a single worker thread. update works out the app id, locale
 * and URL from the extras or the app defaults, fetches JSON through SnapModule, and imports it
 * into the matching database unless the stored version matches. The version last imported is kept
 * in default shared preferences per app id and locale. onDestroy sets mCanceled, which the fetch
 * polls through isCanceled, and every outcome goes out on one result intent carrying the app id.
 */
package com.dralatix.quickstart.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.webservice.module.SnapModule;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads tables ({"tables": ...} with an optional "version") from the "…download.url" extra, by
 * default the container data, in the "…download.locale" extra (by default the selected locale),
 * into the container database, or into an event's database when "…download.appid" names an event.
 * Like an IntentService it handles one request at a time on a worker thread. It reports by local
 * broadcasts: progress, finished (with the appid), failed, no update (the version of the last
 * download of that data, unless "…download.force") and canceled (the service stopped meanwhile).
 */
public class DatabaseUpdateService extends Service {

	public static final String EXTRA_URL = "com.dralatix.quickstart.service.download.url";
	public static final String EXTRA_APPID = "com.dralatix.quickstart.service.download.appid";
	public static final String EXTRA_LOCALE = "com.dralatix.quickstart.service.download.locale";
	public static final String EXTRA_FORCE = "com.dralatix.quickstart.service.download.force";
	public static final String EXTRA_PROGRESS = "com.dralatix.quickstart.service.download.progress";
	public static final String EXTRA_ERROR = "com.dralatix.quickstart.service.download.error";
	public static final String ACTION_PROGRESS = "com.dralatix.quickstart.service.download.PROGRESS";
	public static final String ACTION_FINISHED = "com.dralatix.quickstart.service.download.FINISHED";
	public static final String ACTION_FAILED = "com.dralatix.quickstart.service.download.FAILED";
	public static final String ACTION_NO_UPDATE = "com.dralatix.quickstart.service.download.NO_UPDATE";
	public static final String ACTION_CANCELED = "com.dralatix.quickstart.service.download.CANCELED";

	/**
	 * A single thread, so requests run in arrival order and two imports never overlap.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Written on the main thread in onDestroy and read from the worker thread, hence volatile.
	 */
	private volatile boolean mCanceled;

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				update(intent);
				// stopSelf with this startId stops the service only if no later start request has
				// come in.
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mCanceled = true;
		// shutdown still runs tasks already queued, and with mCanceled set their fetches see
		// isCanceled as true.
		mExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void update(Intent intent) {
		String appId = intent.getStringExtra(EXTRA_APPID);
		appId = appId != null ? appId : QMSnapApp.getAppKey();
		String locale = intent.getStringExtra(EXTRA_LOCALE);
		locale = locale != null ? locale : QMSnapApp.getSelectedLocale() != null ? QMSnapApp.getSelectedLocale() : QMSnapApp.getSnapAppAvailableLocale();
		String url = intent.getStringExtra(EXTRA_URL);
		url = url != null ? url : QMSnapEvent.getOptRpcUrl("getLocaleList", 288);
		if (locale != null) {
			// Adds the locale as a query parameter, so ".../data?x=1" with locale en becomes
			// ".../data?x=1&locale=en".
			url = Uri.parse(url).buildUpon().appendQueryParameter("locale", locale).build().toString();
		}
		// This one intent is reused, so a progress extra put on it stays on the later finished,
		// failed or canceled broadcasts too.
		final Intent result = new Intent().putExtra(EXTRA_APPID, appId);
		try {
			JSONObject json = SnapModule.fetch(url, new SnapModule.DownloadProgress() {
				@Override
				public void onProgress(int percentage) {
					broadcast(ACTION_PROGRESS, result.putExtra(EXTRA_PROGRESS, percentage));
				}

				@Override
				public boolean isCanceled() {
					return mCanceled;
				}
			});
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// App id abc and locale en give the key "dataVersion:abc:en"; a null locale gives
			// "dataVersion:abc:null".
			String versionKey = "dataVersion:" + appId + ":" + locale;
			if (json == null) {
				broadcast(ACTION_CANCELED, result);
			} else if (!intent.getBooleanExtra(EXTRA_FORCE, false) && json.optString("version").equals(preferences.getString(versionKey, null))) {
				broadcast(ACTION_NO_UPDATE, result);
			} else {
				boolean container = appId.equals(QMSnapApp.getAppKey());
				// The container database stays open after the import, while an event database is
				// opened here and so is closed once the import is done.
				SQLiteDatabase db = container ? Database.getContainerDatabase() : Database.openEventDatabase(appId);
				Database.importData(db, json);
				if (!container) {
					db.close();
				} else if (locale != null) {
					// The selected locale changes only for container data, and only after its
					// import went through.
					QMSnapApp.setCurrentSelectedLocale(locale);
				}
				// The version is saved only after a successful import, so a failed import is tried
				// again on the next request.
				preferences.edit().putString(versionKey, json.optString("version")).commit();
				broadcast(ACTION_FINISHED, result);
			}
		} catch (Exception e) {
			// Any exception, from the fetch or the import, ends as failed; String.valueOf turns a
			// null message into "null".
			broadcast(ACTION_FAILED, result.putExtra(EXTRA_ERROR, String.valueOf(e.getMessage())));
		}
	}

	private void broadcast(String action, Intent extras) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action).putExtras(extras));
	}
}
