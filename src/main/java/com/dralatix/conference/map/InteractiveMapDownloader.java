/*
 * Fetches a map's HTML page and then its image on a new thread, writing each into the map's local
 * file. downloadInteractiveMap resolves the links and target files on the caller's thread. The
 * worker then calls download for each pair, which streams the bytes and posts progress. A DONE or
 * FAILED message ends the run. The handler is the only way results come back, and its messages
 * arrive on the thread it is bound to.
 */
package com.dralatix.conference.map;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.model.Map;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a map's page (Maps.htmlUrl) and image (Maps.imageUrl) into the map's files, off the main thread. Links are
 * full URLs as the server sends them, or paths ("maps/...") on the server of QMSnapApp.getServerUrl(). The handler gets
 * what 5 with an Integer percentage while it goes, 3 when done and 4 on failure.
 */
public class InteractiveMapDownloader {

    private static final String LOG_TAG = InteractiveMapDownloader.class.getSimpleName();

    private static final int MESSAGE_DONE = 3;
    private static final int MESSAGE_FAILED = 4;
    private static final int MESSAGE_PROGRESS = 5;

    private Context mContext;
    private Handler mHandler;

    public InteractiveMapDownloader(Context context, Handler callback) {
        mContext = context;
        mHandler = callback;
    }

    public void downloadInteractiveMap(Map map) {
        // links[i] is written to files[i], so the two arrays must keep the same length and order.
        final String[] links = {map.getString("htmlUrl"), map.getString("imageUrl")};
        final File[] files = {new File(map.getMapHTMLFilePathName(mContext)), new File(map.getMapImageFilePathName(mContext))};
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < links.length; i++) {
                        // Each link gets an equal share of 100. With two links, the first reports
                        // from 0 over a span of 50 and the second from 50 over 50.
                        download(links[i], files[i], i * 100 / links.length, 100 / links.length);
                    }
                    // Sent only after every download returned without throwing.
                    mHandler.sendEmptyMessage(MESSAGE_DONE);
                } catch (Exception e) {
                    // An exception from either link ends the whole run, so the image is not tried
                    // once the page has failed.
                    Log.e(LOG_TAG, "map download failed", e);
                    files[0].delete();
                    mHandler.sendEmptyMessage(MESSAGE_FAILED);
                }
            }
        }).start();
    }

    /** Copies the link's content into the file; progress runs from startPercent over spanPercent. */
    private void download(String link, File file, int startPercent, int spanPercent) throws IOException {
        // The base is the server URL plus "/". A full URL from the server replaces that base,
        // while a relative path such as maps/x resolves beneath the server URL's own path.
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(QMSnapApp.getServerUrl() + "/"), link).openConnection();
        // Creates the map's folder on the first download. Later downloads overwrite the file.
        file.getParentFile().mkdirs();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            // getContentLength gives -1 when the server sends no length, and then no progress is
            // posted for this link.
            long length = connection.getContentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; done += n) {
                out.write(buffer, 0, n);
                if (length > 0) {
                    // The count is kept as a long so the product cannot overflow an int. For the
                    // second link with length 1000 and 400 bytes read: 50 + 400 * 50 / 1000 = 70.
                    mHandler.obtainMessage(MESSAGE_PROGRESS, Integer.valueOf((int) (startPercent + (done + n) * spanPercent / length)))
                            .sendToTarget();
                }
            }
        } finally {
            // Both streams and the connection are closed whether the copy finished or threw. Any
            // exception still reaches the run loop.
            out.close();
            in.close();
            connection.disconnect();
        }
    }
}
