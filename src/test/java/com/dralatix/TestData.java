/*
 * Test helpers shared by the screen and service tests. openEvent loads a sample event into the
 * app's database and style. startServer, or the server() rule, runs an HTTP server over the sample
 * folder and points QMSnapApp at it. start, launch and open build activities with Robolectric, and
 * await idles the main looper until work posted from other threads has landed. row, texts, column
 * and tap read lists and cursors, and the assert helpers check launched intents and the log entry
 * left by an unconfigured component.
 */
package com.dralatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.model.MySnapEvent;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stubs.server.SnapServer;

/**
 * Shared test set-up: sample events from stubs/server/data loaded through the app's import routine, the stand-in server, and
 * the steps the screen and service tests share (start a screen or service as Android would, wait for work off the main thread).
 */
public final class TestData {

    /**
     * Kept from startServer until stopServer; only one server is held at a time.
     */
    private static HttpServer sServer;

    private TestData() {
    }

    /** Makes appId the current event with its sample data (the part files merged in name order) and its style. */
    public static void openEvent(String appId) {
        Globals.context = RuntimeEnvironment.getApplication();
        // The current event id is set before the database swap and import, so those steps run once
        // the appId is current.
        MySnapEvent.setCurrentSnapEventId(appId);
        Database.swapDatabase();
        Database.importData(Database.getDatabase(), eventData(appId));
        QMSnapEvent.loadStyle();
    }

    /** {"tables": ...} of the event in English, merged from its part files by the stand-in server. */
    public static JSONObject eventData(String appId) {
        try {
            // Reads the event folder's English data. Any read or parse error stops the test, with
            // the appId named in the message.
            return new JSONObject(SnapServer.eventData(new File("stubs/server/data/events", appId), "en"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read sample data of " + appId, e);
        }
    }

    /** Starts the stand-in server on a free port with stubs/server/data and points the app at it; its base URL. */
    public static String startServer() throws IOException {
        // Port 0 lets the system pick a free port, so repeated runs do not collide over a fixed
        // one.
        sServer = SnapServer.start(0, new File("stubs/server/data"));
        QMSnapApp.setServerUrl("http://" + sServer.getAddress().getHostString() + ":" + sServer.getAddress().getPort());
        return QMSnapApp.getServerUrl();
    }

    public static void stopServer() {
        // Stops at once, without waiting for open exchanges; startServer must have run first.
        sServer.stop(0);
    }

    /** A rule that runs the stand-in server around each test: {@code @Rule public final TestRule mServer = TestData.server();} */
    public static TestRule server() {
        // ExternalResource calls after even when the test fails, so the server is stopped after
        // every test.
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                startServer();
            }

            @Override
            protected void after() {
                stopServer();
            }
        };
    }

    /** Idles the main looper every 10 ms until done holds (at most 5 s): work off the main thread posts its results there. */
    public static void await(BooleanSupplier done) {
        // 500 rounds of 10 ms give the 5 s limit. The condition is checked before each wait, so a
        // condition that is already true returns at once.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000L);
            // Results posted to the main looper, such as the SnapInfoWebService callbacks, run
            // only when the test idles it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if 5 s passed without done becoming true.
        assertTrue(done.getAsBoolean());
        // One more idle runs anything posted while done was becoming true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service the intent names as Android would, until it stops itself; the local broadcasts of the actions it sent. */
    public static List<Intent> runService(Intent intent, String... actions) {
        List<Intent> broadcasts = new ArrayList<>();
        // Collects the broadcasts in the order they arrive.
        BroadcastReceiver recorder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent broadcast) {
                broadcasts.add(broadcast);
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // Registered before the service starts, so broadcasts sent from onCreate or onStartCommand
        // are kept.
        broadcastManager.registerReceiver(recorder, filter);
        // startCommand(0, 1) passes no flags and a start id of 1.
        Service service = Robolectric.buildService(classOf(intent, Service.class), intent).create().startCommand(0, 1).get();
        // Waits until the service calls stopSelf on itself.
        await(() -> shadowOf(service).isStoppedBySelf());
        // Unregistered, so later tests do not record into this list.
        broadcastManager.unregisterReceiver(recorder);
        return broadcasts;
    }

    /** runService with the intent of the next service the app started. */
    public static List<Intent> runNextService(String... actions) {
        // getNextStartedService removes that intent from the queue, so each call takes the next
        // one.
        return runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), actions);
    }

    /** Starts the current event's component (its class a kind of type) with the extras as Android would. */
    public static <T extends Activity> T launch(Class<T> type, String componentName, Bundle extras) {
        return start(type, QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), extras, componentName));
    }

    /** Starts the activity the intent names (a kind of type) as Android would, then idles the main looper. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, as the framework does on
        // launch.
        T activity = Robolectric.buildActivity(classOf(intent, type), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T> Class<? extends T> classOf(Intent intent, Class<T> type) {
        try {
            // The intent's component must name a class that exists and extends type; otherwise
            // asSubclass throws ClassCastException.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Extras {"ID": rowId}: the row a details screen shows. */
    public static Bundle extrasWithId(long rowId) {
        Bundle extras = new Bundle();
        // The row id is stored under the key "ID" as a long.
        extras.putLong("ID", rowId);
        return extras;
    }

    /** Opens the event, then the screen as its component, and waits for the list to get its adapter (loaders run off the main thread). */
    public static ListView open(Class<? extends Activity> screen, String appId, String component, Bundle extras) {
        openEvent(appId);
        return open(screen, QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), extras, component));
    }

    public static ListView open(Class<? extends Activity> screen, Intent intent) {
        ListView list = start(screen, intent).findViewById(R.id.listView);
        // The adapter is set once the loader's result reaches the main thread.
        await(() -> list.getAdapter() != null);
        return list;
    }

    /** "header|text|text..." of the row at position: its section header ("" when hidden), then the texts of the given views. */
    public static String row(ListView list, int position, int... textIds) {
        // Builds a fresh row view without a recycled one, so nothing from another row carries
        // over.
        View view = list.getAdapter().getView(position, null, list);
        View header = view.findViewById(R.id.sectionHeaderTextView);
        // The header counts as shown when its parent is visible, giving for example
        // "Monday|Keynote|9:00 AM". A hidden header gives "", so the text starts with |.
        StringBuilder text = new StringBuilder(header != null && ((View) header.getParent()).getVisibility() == View.VISIBLE
                ? ((TextView) header).getText() : "");
        for (int id : textIds) {
            text.append('|').append(((TextView) view.findViewById(id)).getText());
        }
        return text.toString();
    }

    /** The text of the view textId in each row of the list. */
    public static List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built from the adapter rather than taken from the screen, so rows
            // scrolled out of view are read too.
            texts.add(text(list.getAdapter().getView(i, null, list), textId));
        }
        return texts;
    }

    public static String text(View root, int textId) {
        return ((TextView) root.findViewById(textId)).getText().toString();
    }

    /** The values of the column in each row of the cursor, which it closes. */
    public static List<String> column(Cursor cursor, String column) {
        List<String> values = new ArrayList<>();
        // Reads from the cursor's current position onward; a fresh cursor starts before the first
        // row.
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing.
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
        }
        cursor.close();
        return values;
    }

    /** Taps the row; the intent it started, or null (then the log names the unconfigured component). */
    public static Intent tap(ListView list, int position) {
        // The log is cleared first, so log entry 0 afterwards belongs to this tap.
        ShadowLog.clear();
        // A null view is passed; the click listener still gets the position and the adapter's id
        // for it.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        // getNextStartedActivity removes the intent it returns, and gives null when the tap
        // started nothing.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    public static void assertLaunch(Intent intent, String component, String className) {
        // The component name travels as an extra; the class name is that of the activity started.
        assertEquals(component, intent.getStringExtra(QMBundleKeys.COMPONENT_NAME));
        assertEquals(className, intent.getComponent().getClassName());
    }

    public static void assertNotConfigured(ListView list, int position, String component) {
        assertNull(tap(list, position));
        // Reads the first QMComponent log entry, which the ShadowLog.clear in tap leaves to this
        // tap.
        assertEquals("component not configured: " + component, ShadowLog.getLogsForTag("QMComponent").get(0).msg);
    }
}
