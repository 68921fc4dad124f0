/*
 * Talks to the event server over HTTP and parses its JSON replies. getSnapEventSynopsis builds a
 * look-up URL from a code and passes it to getSnapEventInfo. getSnapEventInfo fetches that URL on
 * a new thread, saves the first SnapEvents row, and reports either the event or the exception
 * message through the web service. fetch is the shared reader: it checks the status, collects the
 * body with optional progress and cancel, and parses it.
 */
package com.dralatix.webservice.module;

import android.net.Uri;

import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.snap.SnapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the event server. The event look-ups run off the main thread, keep the event found
 * in SnapEvents and answer through the web service (on the main thread); any failure (not found,
 * no server, a link that is not the server's) is reported as one.
 */
public class SnapModule {

	/** What a download reports while it reads. */
	public interface DownloadProgress {
		void onProgress(int percentage);

		/**
		 * Polled before each chunk is kept; returning true makes fetch return null.
		 */
		boolean isCanceled();
	}

	/** Looks an event up by its code. */
	public static void getSnapEventSynopsis(SnapFactory.SnapInfoWebService webService, String pin) {
		// appendQueryParameter encodes the code, so spaces or symbols in it stay inside the query.
		String url = Uri.parse(QMSnapApp.getServerUrl() + "/events/lookup").buildUpon().appendQueryParameter("code", pin).build().toString();
		getSnapEventInfo(webService, SnapEvent.getSnapEventDownloadUrl(url, true, "1.0", QMSnapApp.getAppKey(), ""));
	}

	/** Asks url (an event's link) for the event: {"tables": {"SnapEvents": [row]}}. */
	public static void getSnapEventInfo(final SnapFactory.SnapInfoWebService webService, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the first row is used; an empty array throws and is reported as a
					// failure.
					JSONObject row = fetch(url, null).getJSONObject("tables").getJSONArray("SnapEvents").getJSONObject(0);
					SnapEvent.save(row);
					SnapEvent event = new SnapEvent(row.getString("appId"));
					event.invalidate();
					webService.didFinish(event);
				} catch (Exception e) {
					// Any exception, whether JSON or network, becomes didFail; for some exceptions
					// the message is null.
					webService.didFail(e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * The JSON answer of url; null when progress says canceled while reading. progress (may be
	 * null) gets each new percentage. An answer other than 200 throws.
	 */
	public static JSONObject fetch(String url, DownloadProgress progress) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The status is checked before reading, so an error body is never parsed.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			// The length is -1 when the server sends none, and then no progress is reported.
			int length = connection.getContentLength();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			int percentage = -1;
			// The first pass has n = 0 and writes nothing, so the cancel check runs once before
			// any read. The loop ends when read returns -1.
			for (int n = 0; n != -1; n = in.read(buffer)) {
				if (progress != null && progress.isCanceled()) {
					return null;
				}
				out.write(buffer, 0, n);
				// The percentage is an integer and is reported only when it changes. For example,
				// 8192 bytes of 20000 gives 40.
				if (progress != null && length > 0 && 100 * out.size() / length != percentage) {
					percentage = 100 * out.size() / length;
					progress.onProgress(percentage);
				}
			}
			// The body is decoded as UTF-8 whatever charset the server declares.
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			// Runs on every exit, including the canceled return and any thrown error.
			connection.disconnect();
		}
	}
}
