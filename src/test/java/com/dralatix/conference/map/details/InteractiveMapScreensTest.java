package com.dralatix.conference.map.details;

import static com.dralatix.TestData.extrasWithId;
import static com.dralatix.TestData.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/** The map screens of both sample events, with the map downloaded from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveMapScreensTest {

    @Rule
    public final TestRule mServer = TestData.server();

    @Test
    public void detailsActivityFocusesLandmarkOpensExhibitorAndSearchResult() {
        TestData.openEvent("eventB");
        Activity activity = open(2); // LMB2, Kit Makers' booth
        WebView webView = activity.findViewById(R.id.qmWebViewWebView);
        ShadowWebView web = shadowOf(webView);
        assertEquals("Expo Hall", activity.getTitle().toString());
        assertEquals("javascript:scrollToElement('LMB2-Exhibitor-bx2');", finishPage(webView));

        // the WebView hands over links with a lower-cased host
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://lmb1-exhibitor-bx1/");
        ShadowActivity screen = shadowOf(activity);
        Intent details = screen.getNextStartedActivityForResult().intent;
        assertEquals("ExhibitorDetails", details.getStringExtra(QMBundleKeys.COMPONENT_NAME));
        assertEquals(1, details.getLongExtra("ID", 0));

        screen.clickMenuItem(R.id.search);
        Intent search = screen.getNextStartedActivityForResult().intent;
        assertEquals("ExhibitorLandmarkSearch", search.getStringExtra(QMBundleKeys.COMPONENT_NAME));
        screen.receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("ID", 1L).putExtra("activeRecordObjectID", 1L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:scrollToElement('LMB1-Exhibitor-bx1');", web.getLastLoadedUrl());
    }

    @Test
    public void fragmentFocusesLandmarkOpensStackedSpotAndSearchResult() {
        TestData.openEvent("eventA");
        Activity activity = open(3); // LMA3, stacked with LMA4
        WebView webView = activity.findViewById(R.id.qmWebViewWebView);
        ShadowWebView web = shadowOf(webView);
        assertEquals("Exhibition Hall", activity.getTitle().toString());
        assertEquals("javascript:scrollToElement('LMA3-Exhibitor-ax3');", finishPage(webView));

        ShadowActivity screen = shadowOf(activity);
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://lma4-exhibitor-ax4/");
        Intent stacked = screen.getNextStartedActivityForResult().intent;
        assertEquals("InteractiveMapExhibitor", stacked.getStringExtra(QMBundleKeys.COMPONENT_NAME));
        assertEquals(4, stacked.getLongExtra("ID", 0));
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://lma6-events-ae2/");
        Intent event = screen.getNextStartedActivityForResult().intent;
        assertEquals("EventDetails", event.getStringExtra(QMBundleKeys.COMPONENT_NAME));
        assertEquals(2, event.getLongExtra("ID", 0));

        screen.clickMenuItem(R.id.search);
        Intent search = screen.getNextStartedActivityForResult().intent;
        assertEquals("EventLandmarkSearch", search.getStringExtra(QMBundleKeys.COMPONENT_NAME));
        screen.receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("ID", 6L)); // LMA6 on the rooms map
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:scrollToElement('LMA6-Events-ae2');", web.getLastLoadedUrl());
    }

    @Test
    public void landmarkListsShowWhatSharesTheSpot() {
        TestData.openEvent("eventA");
        assertEquals(2, rows("InteractiveMapExhibitor", 3)); // ax3, ax4
        assertEquals(2, rows("InteractiveMapEvent", 5)); // ae1, ae5 in the Main Hall
    }

    /** Opens the event's "InteractiveMapDetails" with a landmark and waits until the downloaded page is shown. */
    private static Activity open(long landmarkId) {
        Activity activity = launch(Activity.class, "InteractiveMapDetails", extrasWithId(landmarkId));
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.qmWebViewWebView));
        TestData.await(() -> web.getLastLoadedUrl() != null);
        assertTrue(new File(web.getLastLoadedUrl().substring("file://".length())).isFile());
        return activity;
    }

    /** Lets the page finish loading and returns the WebView's last call. */
    private static String finishPage(WebView webView) {
        ShadowWebView web = shadowOf(webView);
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        return web.getLastLoadedUrl();
    }

    private static int rows(String componentName, long landmarkId) {
        ListView list = launch(Activity.class, componentName, extrasWithId(landmarkId)).findViewById(R.id.listView);
        return list.getAdapter().getCount();
    }
}
