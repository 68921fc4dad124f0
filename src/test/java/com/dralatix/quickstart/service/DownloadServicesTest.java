/*
 * Runs DatabaseUpdateService while the server from TestData.server() answers, and checks the
 * broadcast actions it sends. On the first run progress comes first and finished comes last,
 * carrying the app id; a repeat run reports no update; a forced run finishes again; and a URL the
 * server does not serve fails.
 */
package com.dralatix.quickstart.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dralatix.TestData;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.model.SnapEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The broadcasts of the two download services, with the stand-in server running. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {

    /**
     * Every action of both services. This list is handed to TestData.runService with each run.
     */
    private static final String[] ACTIONS = { DatabaseUpdateService.ACTION_PROGRESS, DatabaseUpdateService.ACTION_FINISHED,
            DatabaseUpdateService.ACTION_FAILED, DatabaseUpdateService.ACTION_NO_UPDATE, SnapEventDownloadService.ACTION_STARTED,
            SnapEventDownloadService.ACTION_PROGRESS, SnapEventDownloadService.ACTION_FINISHED, SnapEventDownloadService.ACTION_FAILED };

    @Rule
    public final TestRule mServer = TestData.server();

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void containerUpdateReportsProgressFinishedAndNoUpdate() {
        List<Intent> broadcasts = TestData.runService(update(), ACTIONS);
        assertEquals(DatabaseUpdateService.ACTION_PROGRESS, broadcasts.get(0).getAction());
        Intent finished = broadcasts.get(broadcasts.size() - 1);
        assertEquals(DatabaseUpdateService.ACTION_FINISHED, finished.getAction());
        assertEquals("APPKEY", finished.getStringExtra(DatabaseUpdateService.EXTRA_APPID));
        // The first update stored eventA as a SnapEvent.
        assertTrue(new SnapEvent("eventA").exists());

        // Nothing changed since the previous run, so the outcome is no update.
        assertEquals(DatabaseUpdateService.ACTION_NO_UPDATE, last(TestData.runService(update(), ACTIONS)));
        // EXTRA_FORCE makes the service finish a full update even when nothing changed.
        assertEquals(DatabaseUpdateService.ACTION_FINISHED, last(TestData.runService(update().putExtra(DatabaseUpdateService.EXTRA_FORCE, true), ACTIONS)));
        // EXTRA_URL replaces the update address; "/nothing" is a path the server answers with an
        // error.
        assertEquals(DatabaseUpdateService.ACTION_FAILED, last(TestData.runService(
                update().putExtra(DatabaseUpdateService.EXTRA_URL, QMSnapApp.getServerUrl() + "/nothing"), ACTIONS)));
    }

    /**
     * A new intent is made for every run because putExtra changes the intent in place, so a reused
     * intent would carry force or URL extras into later runs.
     */
    private Intent update() {
        return new Intent(mApp, DatabaseUpdateService.class);
    }

    /**
     * The last broadcast of a run is its outcome.
     */
    private static String last(List<Intent> broadcasts) {
        return broadcasts.get(broadcasts.size() - 1).getAction();
    }
}
