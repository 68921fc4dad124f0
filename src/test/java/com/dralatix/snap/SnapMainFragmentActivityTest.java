/*
 * Drives SnapMainFragmentActivity under Robolectric while the server from TestData.server()
 * answers. start() builds the activity and runs the data update it starts. The tests then click
 * buttons, fill fields, confirm dialogs and run each service the activity started through
 * runService. They check the lists, dialogs, toasts, stored MySnapEvent rows and the MainActivity
 * it opens. Tests under the de qualifier meet the language picker first and must pick a locale
 * before the update runs. mController is kept so that tearDown can destroy the activity.
 */
package com.dralatix.snap;

import static com.dralatix.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.start.MainActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.quickstart.service.DatabaseUpdateService;
import com.dralatix.quickstart.service.SnapEventDownloadService;
import com.dralatix.utility.BitmapDrawableUtility;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The launcher's jobs, with the stand-in server running and the services run as Android would. */
@RunWith(RobolectricTestRunner.class)
public class SnapMainFragmentActivityTest {

    @Rule
    public final TestRule mServer = TestData.server();

    private ActivityController<SnapMainFragmentActivity> mController;
    private SnapMainFragmentActivity mActivity;

    @After
    public void tearDown() {
        // mController is null when a test destroyed the activity itself
        // (languageDownloadEndingAfterLeavingIsIgnored), so it is not destroyed a second time.
        if (mController != null) {
            mController.destroy();
        }
    }

    @Test
    public void startShowsOfferedEvents() {
        start();
        // With the default qualifiers there is no language picker, and English is taken.
        assertEquals("en", QMSnapApp.getSelectedLocale());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.homeArea).getVisibility());
        mActivity.findViewById(R.id.snapSearchButton).performClick();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.search_dropdown_fragment).getVisibility());
        // The four events of the container, in the order the list shows them.
        assertEquals(Arrays.asList("Sample Conference A", "Sample Conference B", "Members' Meeting", "iPhone Summit"),
                texts(R.id.snapEventsList, R.id.snapEventName));
        ((EditText) mActivity.findViewById(R.id.snapFilterText)).setText("conf");
        assertEquals(2, texts(R.id.snapEventsList, R.id.snapEventName).size());
    }

    @Test
    public void findByCodeDownloadAndOpen() {
        start();
        ((EditText) mActivity.findViewById(R.id.snapCodeText)).setText("aaaa");
        mActivity.findViewById(R.id.snapAddButton).performClick();
        confirm(awaitDialog("Sample Conference A"));
        // The event is already listed in My Events before its download service has run.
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
        // The drawer has one row for each menu component, plus a last "My Events" row.
        assertEquals(QMComponent.getMenuComponents().size() + 1, rows);
        for (int i = 0; i < rows - 1; i++) {
            assertNotNull(TestData.tap(drawer, i));
        }
        int navigation = QMDefaultStyleSheet.getNavigationBackgroundColor();
        assertEquals(navigation, ((ColorDrawable) drawer.getBackground()).getColor());
        // In the last component row, the title's parent has the navigation color pressed by 30
        // percent, while the drawer itself has the plain navigation color.
        assertEquals(BitmapDrawableUtility.getPressedColorByPercentage(navigation, 30),
                ((ColorDrawable) ((View) drawer.getAdapter().getView(rows - 2, null, drawer).findViewById(R.id.rowTitle).getParent())
                        .getBackground()).getColor());
        assertEquals("My Events", text(drawer.getAdapter().getView(rows - 1, null, drawer), R.id.rowTitle));
        // Tapping the "My Events" row returns null from tap, and the screen finishes.
        assertNull(TestData.tap(drawer, rows - 1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lockedEventNeedsItsPassword() {
        start();
        // A wrong password makes the download fail, and it leaves no MySnapEvent row, no
        // event_eventL.db file and no list row.
        unlock("wrong");
        runService(SnapEventDownloadService.ACTION_FAILED);
        assertFalse(new MySnapEvent("eventL").exists());
        assertFalse(mActivity.getDatabasePath("event_eventL.db").exists());
        assertEquals(0, texts(R.id.myEventsList, R.id.myEventName).size());

        // A second try with the right password succeeds after the failure, so the failure left
        // nothing that blocks a retry.
        unlock("secret");
        runService(SnapEventDownloadService.ACTION_FINISHED);
        assertTrue(new MySnapEvent("eventL").isDownloaded());
    }

    @Test
    public void cancelLeavesNoEvent() {
        start();
        // Starts a download and cancels it from the cancel view of its list row. After the
        // canceled broadcast, no event row is left.
        mActivity.downloadSnapEvent("eventB", "");
        ListView mine = mActivity.findViewById(R.id.myEventsList);
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.myEventCancel).performClick();
        runService(SnapEventDownloadService.ACTION_CANCELED);
        assertFalse(new MySnapEvent("eventB").exists());
        assertEquals(0, texts(R.id.myEventsList, R.id.myEventName).size());
    }

    @Test
    public void scannedCodes() {
        start();
        // An event link from this server opens that event's dialog.
        scan(QMSnapApp.getServerUrl() + "/events/eventB/info");
        awaitDialog("Sample Conference B");
        scan("not an event link");
        // Text that is not an event link gives "Invalid QR Code".
        awaitDialog("Invalid QR Code");
        // Clears the recorded dialogs. Without this, the next awaitDialog would match the earlier
        // "Invalid QR Code" dialog straight away and prove nothing.
        ShadowAlertDialog.reset();
        scan(QMSnapApp.getServerUrl() + "/events/eventX/info"); // another app's event
        awaitDialog("Invalid QR Code");
        // Called directly with an event that was never stored, this gives the "Error" dialog.
        mActivity.getInfoDidFinish(new SnapEvent("eventZ"), new Bundle()); // an event that was not saved
        awaitDialog("Error");
    }

    @Test
    public void singleAppLocaleIsTakenWithoutPicker() {
        // Leaves one app locale so that no picker is needed. The static locale map is restored in
        // finally, so the change does not carry past this test even if start fails.
        QMSnapApp.getLocales().remove("French");
        try {
            start();
        } finally {
            QMSnapApp.getLocales().put("French", "fr");
        }
        assertEquals("en", QMSnapApp.getSelectedLocale());
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("language"));
        // Neither the picker fragment nor the blocker fragment was added.
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("UiBlockerFragment"));
    }

    @Test
    @Config(qualifiers = "de")
    public void appLocalePicker() {
        // start() is not used here because the update only starts after a locale is picked, so
        // runService comes after the click.
        mController = Robolectric.buildActivity(SnapMainFragmentActivity.class).setup();
        mActivity = mController.get();
        ListView picker = (ListView) mActivity.getSupportFragmentManager().findFragmentByTag("language").getView();
        assertEquals("French", picker.getAdapter().getItem(1));
        picker.performItemClick(null, 1, 1);
        runService(DatabaseUpdateService.ACTION_FINISHED);
        assertEquals("fr", QMSnapApp.getSelectedLocale());
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("language"));
        // The event names are now the French texts.
        assertEquals("Conférence exemple A", texts(R.id.snapEventsList, R.id.snapEventName).get(0));
    }

    @Test
    @Config(qualifiers = "de")
    public void lockedEventOpensInPickedLocale() throws IOException {
        mController = Robolectric.buildActivity(SnapMainFragmentActivity.class).setup();
        mActivity = mController.get();
        ((ListView) mActivity.getSupportFragmentManager().findFragmentByTag("language").getView()).performItemClick(null, 0, 0);
        runService(DatabaseUpdateService.ACTION_FINISHED);
        unlock("secret");
        runService(SnapEventDownloadService.ACTION_FINISHED);
        ((ListView) mActivity.findViewById(R.id.myEventsList)).performItemClick(null, 0, 0);
        // Runs the posted work so that the event's own language picker is added before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView picker = (ListView) mActivity.getSupportFragmentManager().findFragmentByTag("language").getView();
        assertEquals("French", picker.getAdapter().getItem(1));
        // With the server stopped, the locale update fails and the no-connection toast appears.
        // The same picker is then used again once the server is back.
        TestData.stopServer();
        picker.performItemClick(null, 1, 1);
        runService(DatabaseUpdateService.ACTION_FAILED);
        assertEquals("No Internet connection. Please try again later.", ShadowToast.getTextOfLatestToast());
        TestData.startServer();
        picker.performItemClick(null, 1, 1);
        runService(DatabaseUpdateService.ACTION_FINISHED);
        // The locale that succeeded is stored on MySnapEvent. The MainActivity then started shows
        // a French drawer label.
        assertEquals("fr", new MySnapEvent("eventL").getSelectedLocale());
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("UiBlockerFragment"));
        Activity screen = Robolectric.buildActivity(MainActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup().get();
        ListView drawer = screen.findViewById(R.id.drawerList);
        assertEquals("Lieux", text(drawer.getAdapter().getView(0, null, drawer), R.id.rowTitle));
    }

    @Test
    @Config(qualifiers = "de")
    public void languageDownloadEndingAfterLeavingIsIgnored() {
        // Picks a locale and destroys the activity before the update runs. The test passes only if
        // that update's finish, arriving with no activity, does not throw.
        mController = Robolectric.buildActivity(SnapMainFragmentActivity.class).setup();
        ((ListView) mController.get().getSupportFragmentManager().findFragmentByTag("language").getView()).performItemClick(null, 1, 1);
        mController.destroy();
        // Set to null so that tearDown does not destroy the activity again.
        mController = null;
        runService(DatabaseUpdateService.ACTION_FINISHED);
    }

    @Test
    public void backClosesSearchThenTwoPressesLeave() {
        start();
        mActivity.findViewById(R.id.snapSearchButton).performClick();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Idles 300 ms of main-looper time so that delayed work from closing the panel runs before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, mActivity.findViewById(R.id.search_dropdown_fragment).getVisibility());
        // The press that closes the panel shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("Press Back again to exit.", ShadowToast.getTextOfLatestToast());
        // The second press in a row is handled without a new toast, so the count stays at 1.
        assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private void start() {
        mController = Robolectric.buildActivity(SnapMainFragmentActivity.class).setup();
        mActivity = mController.get();
        // Tests begin only after the startup update has finished, so the event lists hold the
        // container's data.
        runService(DatabaseUpdateService.ACTION_FINISHED);
    }

    /** Downloads the locked event with the password typed into its lock dialog. */
    private void unlock(String password) {
        // The empty password makes the lock dialog appear; the password is then typed into that
        // dialog.
        mActivity.downloadSnapEvent("eventL", "");
        AlertDialog lock = awaitDialog("Members' Meeting");
        ((EditText) shadowOf(lock).getView()).setText(password);
        confirm(lock);
    }

    private void scan(String contents) {
        mActivity.findViewById(R.id.snapScanButton).performClick();
        // Robolectric only records the scanner request, so the result with SCAN_RESULT is handed
        // back directly, as a scanner app would return it.
        Intent scan = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        shadowOf(mActivity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }

    /** Runs the next started service as Android would; it broadcasts action. */
    private static void runService(String action) {
        // Fails the test when the service run did not broadcast action.
        assertFalse(TestData.runNextService(action).isEmpty());
    }

    private static AlertDialog awaitDialog(String title) {
        // Waits until the latest dialog carries this title. String.valueOf turns a missing title
        // into "null", so the comparison never throws.
        TestData.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted, so the dialog's outcome is visible to the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of textId in each row of the list listId. */
    private List<String> texts(int listId, int textId) {
        return TestData.texts(mActivity.findViewById(listId), textId);
    }
}
