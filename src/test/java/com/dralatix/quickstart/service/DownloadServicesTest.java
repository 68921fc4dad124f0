package com.dralatix.quickstart.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.SnapEvent;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.server.SnapServer;

/** The broadcasts of the two download services, with the stand-in server running. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {

    private static final String[] ACTIONS = { DatabaseUpdateService.ACTION_PROGRESS, DatabaseUpdateService.ACTION_FINISHED,
            DatabaseUpdateService.ACTION_FAILED, DatabaseUpdateService.ACTION_NO_UPDATE, SnapEventDownloadService.ACTION_STARTED,
            SnapEventDownloadService.ACTION_PROGRESS, SnapEventDownloadService.ACTION_FINISHED, SnapEventDownloadService.ACTION_FAILED };

    private HttpServer mServer;
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<Intent> mBroadcasts = new ArrayList<>();
    private final BroadcastReceiver mRecorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mBroadcasts.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = SnapServer.start(0, new File("stubs/server/data"));
        QMSnapApp.setServerUrl("http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort());
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(mApp).registerReceiver(mRecorder, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(mApp).unregisterReceiver(mRecorder);
        mServer.stop(0);
    }

    @Test
    public void containerUpdateReportsProgressFinishedAndNoUpdate() throws Exception {
        run(DatabaseUpdateService.class, new Intent());
        assertEquals(DatabaseUpdateService.ACTION_PROGRESS, mBroadcasts.get(0).getAction());
        Intent finished = mBroadcasts.get(mBroadcasts.size() - 1);
        assertEquals(DatabaseUpdateService.ACTION_FINISHED, finished.getAction());
        assertEquals("APPKEY", finished.getStringExtra(DatabaseUpdateService.EXTRA_APPID));
        assertTrue(new SnapEvent("eventA").exists());

        assertEquals(DatabaseUpdateService.ACTION_NO_UPDATE, run(DatabaseUpdateService.class, new Intent()));
        assertEquals(DatabaseUpdateService.ACTION_FINISHED, run(DatabaseUpdateService.class, new Intent().putExtra(DatabaseUpdateService.EXTRA_FORCE, true)));
        assertEquals(DatabaseUpdateService.ACTION_FAILED, run(DatabaseUpdateService.class,
                new Intent().putExtra(DatabaseUpdateService.EXTRA_URL, QMSnapApp.getServerUrl() + "/nothing")));
    }

    @Test
    public void eventDownloadReportsFinishedOrFailsWithoutTrace() throws Exception {
        run(DatabaseUpdateService.class, new Intent());
        SnapEventDownloadService.startDownload(mApp, new SnapEvent("eventA"), "");
        assertEquals(SnapEventDownloadService.ACTION_FINISHED, run(SnapEventDownloadService.class, shadowOf(mApp).getNextStartedService()));
        assertEquals(SnapEventDownloadService.ACTION_STARTED, mBroadcasts.get(0).getAction());
        assertEquals("eventA", mBroadcasts.get(0).getStringExtra("snapAppId"));
        assertEquals(100, mBroadcasts.get(mBroadcasts.size() - 1).getIntExtra("SnapAppDownloadProgress", 0));
        assertTrue(new MySnapEvent("eventA").isDownloaded());

        SnapEventDownloadService.startDownload(mApp, new SnapEvent("eventL"), "wrong");
        assertEquals(SnapEventDownloadService.ACTION_FAILED, run(SnapEventDownloadService.class, shadowOf(mApp).getNextStartedService()));
        assertFalse(new MySnapEvent("eventL").exists());
        assertFalse(mApp.getDatabasePath("event_eventL.db").exists());
    }

    /** Runs the service with intent as Android would; the last action it broadcasts. */
    private String run(Class<? extends Service> service, Intent intent) throws Exception {
        mBroadcasts.clear();
        intent.setClass(mApp, service);
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        for (int i = 0; i < 250 && !last().matches(".*(FINISHED|FAILED|NO_UPDATE)"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return last();
    }

    private String last() {
        return mBroadcasts.isEmpty() ? "" : mBroadcasts.get(mBroadcasts.size() - 1).getAction();
    }
}
