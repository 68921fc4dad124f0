package com.dralatix.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.start.MainActivity;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.service.DatabaseUpdateService;
import com.dralatix.quickstart.service.SnapEventDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.SnapServer;

/** The launcher's jobs, with the stand-in server running and the services run as Android would. */
@RunWith(RobolectricTestRunner.class)
public class SnapMainFragmentActivityTest {

    private HttpServer mServer;
    private ActivityController<SnapMainFragmentActivity> mController;
    private SnapMainFragmentActivity mActivity;
    private final List<String> mBroadcasts = new ArrayList<>();
    private final BroadcastReceiver mRecorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mBroadcasts.add(intent.getAction());
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = SnapServer.start(0, new File("stubs/server/data"));
        QMSnapApp.setServerUrl("http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort());
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] { DatabaseUpdateService.ACTION_FINISHED, DatabaseUpdateService.ACTION_FAILED,
                SnapEventDownloadService.ACTION_FINISHED, SnapEventDownloadService.ACTION_FAILED, SnapEventDownloadService.ACTION_CANCELED }) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(mRecorder, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(mRecorder);
        if (mController != null) {
            mController.destroy();
        }
        mServer.stop(0);
    }

    @Test
    public void startShowsOfferedEvents() throws Exception {
        start();
        assertEquals("en", QMSnapApp.getSelectedLocale());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.homeArea).getVisibility());
        mActivity.findViewById(R.id.snapSearchButton).performClick();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.search_dropdown_fragment).getVisibility());
        assertEquals(Arrays.asList("Sample Conference A", "Sample Conference B", "Members' Meeting", "iPhone Summit"),
                texts(R.id.snapEventsList, R.id.snapEventName));
        ((EditText) mActivity.findViewById(R.id.snapFilterText)).setText("conf");
        assertEquals(2, texts(R.id.snapEventsList, R.id.snapEventName).size());
    }

    @Test
    public void findByCodeDownloadAndOpen() throws Exception {
        start();
        ((EditText) mActivity.findViewById(R.id.snapCodeText)).setText("aaaa");
        mActivity.findViewById(R.id.snapAddButton).performClick();
        confirm(awaitDialog("Sample Conference A"));
        assertEquals(Arrays.asList("Sample Conference A"), texts(R.id.myEventsList, R.id.myEventName));
        runService(SnapEventDownloadService.ACTION_FINISHED);
        assertEquals(Arrays.asList("Tap to open"), texts(R.id.myEventsList, R.id.myEventStatus));

        ((ListView) mActivity.findViewById(R.id.myEventsList)).performItemClick(null, 0, 0);
        Intent main = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("Sample Conference A", screen.getTitle().toString());
        ListView drawer = screen.findViewById(R.id.drawerList);
        int rows = drawer.getAdapter().getCount();
        assertEquals("My Events", ((TextView) drawer.getAdapter().getView(rows - 1, null, drawer).findViewById(R.id.rowTitle)).getText().toString());
        drawer.performItemClick(null, 0, 0);
        assertTrue(shadowOf(screen).getNextStartedActivity().hasExtra("componentName"));
        drawer.performItemClick(null, rows - 1, 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lockedEventNeedsItsPassword() throws Exception {
        start();
        mActivity.downloadSnapEvent("eventL", "");
        AlertDialog lock = awaitDialog("Members' Meeting");
        ((EditText) shadowOf(lock).getView()).setText("wrong");
        confirm(lock);
        runService(SnapEventDownloadService.ACTION_FAILED);
        assertFalse(new MySnapEvent("eventL").exists());
        assertFalse(mActivity.getDatabasePath("event_eventL.db").exists());
        assertEquals(0, texts(R.id.myEventsList, R.id.myEventName).size());

        mActivity.downloadSnapEvent("eventL", "secret");
        runService(SnapEventDownloadService.ACTION_FINISHED);
        assertTrue(new MySnapEvent("eventL").isDownloaded());
    }

    @Test
    public void cancelLeavesNoEvent() throws Exception {
        start();
        mActivity.downloadSnapEvent("eventB", "");
        ListView mine = mActivity.findViewById(R.id.myEventsList);
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.myEventCancel).performClick();
        runService(SnapEventDownloadService.ACTION_CANCELED);
        assertFalse(new MySnapEvent("eventB").exists());
        assertEquals(0, texts(R.id.myEventsList, R.id.myEventName).size());
    }

    @Test
    public void scannedCodes() throws Exception {
        start();
        scan(QMSnapApp.getServerUrl() + "/events/eventB/info");
        awaitDialog("Sample Conference B");
        scan("not an event link");
        awaitDialog("Invalid QR Code");
    }

    @Test
    public void singleAppLocaleIsTakenWithoutPicker() throws Exception {
        QMSnapApp.getLocales().remove("French");
        try {
            start();
        } finally {
            QMSnapApp.getLocales().put("French", "fr");
        }
        assertEquals("en", QMSnapApp.getSelectedLocale());
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("language"));
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("UiBlockerFragment"));
    }

    @Test
    @Config(qualifiers = "de")
    public void appLocalePicker() throws Exception {
        mController = Robolectric.buildActivity(SnapMainFragmentActivity.class).setup();
        mActivity = mController.get();
        ListView picker = (ListView) mActivity.getSupportFragmentManager().findFragmentByTag("language").getView();
        assertEquals("French", picker.getAdapter().getItem(1));
        picker.performItemClick(null, 1, 1);
        runService(DatabaseUpdateService.ACTION_FINISHED);
        assertEquals("fr", QMSnapApp.getSelectedLocale());
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("language"));
        assertEquals("Conférence exemple A", texts(R.id.snapEventsList, R.id.snapEventName).get(0));
    }

    @Test
    @Config(qualifiers = "fr")
    public void eventLocalePicker() throws Exception {
        start();
        mActivity.downloadSnapEvent("eventB", "");
        runService(SnapEventDownloadService.ACTION_FINISHED);
        ((ListView) mActivity.findViewById(R.id.myEventsList)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView picker = (ListView) mActivity.getSupportFragmentManager().findFragmentByTag("language").getView();
        assertEquals("Anglais", picker.getAdapter().getItem(0));
        picker.performItemClick(null, 0, 0);
        runService(DatabaseUpdateService.ACTION_FINISHED);
        assertEquals("en", new MySnapEvent("eventB").getSelectedLocale());
        assertEquals(MainActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesSearchThenTwoPressesLeave() throws Exception {
        start();
        mActivity.findViewById(R.id.snapSearchButton).performClick();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, mActivity.findViewById(R.id.search_dropdown_fragment).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("Press Back again to exit.", ShadowToast.getTextOfLatestToast());
        assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private void start() throws Exception {
        mController = Robolectric.buildActivity(SnapMainFragmentActivity.class).setup();
        mActivity = mController.get();
        runService(DatabaseUpdateService.ACTION_FINISHED);
    }

    private void scan(String contents) {
        mActivity.findViewById(R.id.snapScanButton).performClick();
        Intent scan = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        shadowOf(mActivity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }

    /** Runs the next started service as Android would, until it broadcasts action. */
    private void runService(String action) throws Exception {
        mBroadcasts.clear();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
        await(() -> mBroadcasts.contains(action));
    }

    private static AlertDialog awaitDialog(String title) throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The texts of textId in each row of the list listId. */
    private List<String> texts(int listId, int textId) {
        ListView list = mActivity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
