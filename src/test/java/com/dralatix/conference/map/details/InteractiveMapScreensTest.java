package com.dralatix.conference.map.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import stubs.server.SnapServer;

/** The map screens of both sample events, with the map downloaded from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveMapScreensTest {

    private HttpServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = SnapServer.start(0, new File("stubs/server/data"));
        QMSnapApp.setServerUrl("http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort());
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    @Test
    public void detailsActivityFocusesLandmarkOpensExhibitorAndSearchResult() throws Exception {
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
    public void fragmentFocusesLandmarkOpensStackedSpotAndSearchResult() throws Exception {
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
    public void landmarkListsShowWhatSharesTheSpot() throws Exception {
        TestData.openEvent("eventA");
        assertEquals(2, rows("InteractiveMapExhibitor", 3)); // ax3, ax4
        assertEquals(2, rows("InteractiveMapEvent", 5)); // ae1, ae5 in the Main Hall
    }

    /** Opens the event's "InteractiveMapDetails" with a landmark and waits until the downloaded page is shown. */
    private static Activity open(long landmarkId) throws Exception {
        Bundle extras = new Bundle();
        extras.putLong("ID", landmarkId);
        Activity activity = launch("InteractiveMapDetails", extras);
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.qmWebViewWebView));
        for (int i = 0; i < 500 && web.getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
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

    private static int rows(String componentName, long landmarkId) throws Exception {
        Bundle extras = new Bundle();
        extras.putLong("ID", landmarkId);
        ListView list = launch(componentName, extras).findViewById(R.id.listView);
        return list.getAdapter().getCount();
    }

    private static Activity launch(String componentName, Bundle extras) throws Exception {
        Intent intent = QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), extras, componentName);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }
}
