/*
 * Opens the map screens of events A and B and drives their WebView by hand. It calls the
 * WebViewClient's shouldOverrideUrlLoading and onPageFinished and the WebChromeClient's
 * onConsoleMessage, then reads the shadow WebView's last loaded URL. open waits until the map page
 * has been downloaded to a local file and shown. finishPage and
 * assertConsoleLineScrollsWithoutReload check the scroll call the screen makes to the selected
 * landmark. searchAndPick runs a landmark search in a second activity and hands its result back,
 * so the map scrolls to the picked row. The order matters: each check reads the WebView's latest
 * call, so every step must finish, including idling the main looper, before the next one starts.
 */
package com.dralatix.conference.map.details;

import static com.dralatix.TestData.extrasWithId;
import static com.dralatix.TestData.launch;
import static com.dralatix.TestData.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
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
import java.util.Arrays;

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
        // Once the page reports it has finished, the screen's last call is a javascript: URL that
        // scrolls to the element of the landmark it was opened with, here LMB2.
        assertEquals("javascript:scrollToElement('LMB2-Exhibitor-bx2');", finishPage(webView));

        // the WebView hands over links with a lower-cased host
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://lmb1-exhibitor-bx1/");
        ShadowActivity screen = shadowOf(activity);
        // The link is not loaded in the WebView; it starts ExhibitorDetails for a result, with id
        // 1 for the exhibitor named in the host.
        Intent details = screen.getNextStartedActivityForResult().intent;
        assertEquals("ExhibitorDetails", details.getStringExtra(QMBundleKeys.COMPONENT_NAME));
        assertEquals(1, details.getLongExtra("ID", 0));

        // Picking the first row for "bread" replaces the focused landmark: the map now scrolls to
        // LMB3 instead of LMB2.
        assertEquals("javascript:scrollToElement('LMB3-Exhibitor-bx3');", searchAndPick(activity, "ExhibitorLandmarkSearch", "bread"));
        // A later console line scrolls to LMB3, not to LMB2, so the search choice is kept as the
        // current landmark.
        assertConsoleLineScrollsWithoutReload(webView, "javascript:scrollToElement('LMB3-Exhibitor-bx3');");
    }

    @Test
    public void fragmentFocusesLandmarkOpensStackedSpotAndSearchResult() {
        TestData.openEvent("eventA");
        Activity activity = open(3); // LMA3, stacked with LMA4
        WebView webView = activity.findViewById(R.id.qmWebViewWebView);
        ShadowWebView web = shadowOf(webView);
        assertEquals("Exhibition Hall", activity.getTitle().toString());
        assertEquals("javascript:scrollToElement('LMA3-Exhibitor-ax3');", finishPage(webView));
        // The console line repeats the same scroll, and because the last URL is the scroll call,
        // the page was not loaded again.
        assertConsoleLineScrollsWithoutReload(webView, "javascript:scrollToElement('LMA3-Exhibitor-ax3');");

        ShadowActivity screen = shadowOf(activity);
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://lma4-exhibitor-ax4/");
        // Because LMA4 shares its spot, the link opens the InteractiveMapExhibitor list for
        // landmark 4 rather than one exhibitor's details, unlike LMB1 in event B.
        Intent stacked = screen.getNextStartedActivityForResult().intent;
        assertEquals("InteractiveMapExhibitor", stacked.getStringExtra(QMBundleKeys.COMPONENT_NAME));
        assertEquals(4, stacked.getLongExtra("ID", 0));
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://lma6-events-ae2/"); // the WebView lower-cases "AE2"
        Intent event = screen.getNextStartedActivityForResult().intent;
        assertEquals("EventDetails", event.getStringExtra(QMBundleKeys.COMPONENT_NAME));
        // A host of type events opens EventDetails; the id 2 is matched from the lower-cased
        // "ae2", so matching does not depend on letter case.
        assertEquals(2, event.getLongExtra("ID", 0));

        searchAndPick(activity, "EventLandmarkSearch", "android"); // LMA6, on the rooms map, which is downloaded now
        View bar = activity.findViewById(R.id.progressDownload);
        // A hidden progress bar is the sign that the rooms map has finished downloading; only then
        // is its file checked.
        TestData.await(() -> bar.getVisibility() == View.GONE);
        assertTrue(new File(activity.getFilesDir(), "maps/eventA/mapRooms.html").isFile());
        // The new page must finish before its scroll call is made, so the scroll is read only
        // after finishPage.
        assertEquals("javascript:scrollToElement('LMA6-Events-AE2');", finishPage(webView));
    }

    @Test
    public void landmarkListsShowWhatSharesTheSpotAndOpenIt() {
        ListView exhibitors = TestData.open(Activity.class, "eventA", "InteractiveMapExhibitor", extrasWithId(3));
        // Landmark 3 lists both exhibitors that share its spot, in this order; the second row,
        // Zeta Consulting, is exhibitor 4.
        assertEquals(Arrays.asList("O'Brien Foods", "Zeta Consulting"), texts(exhibitors, R.id.exhibitorRowCompany));
        assertOpens(exhibitors, "ExhibitorDetails", 4);
        ListView events = TestData.open(Activity.class, "eventA", "InteractiveMapEvent", extrasWithId(5));
        // Landmark 5 lists both keynotes; tapping the second one opens EventDetails with id 5.
        assertEquals(Arrays.asList("Opening Keynote", "Closing Keynote"), texts(events, R.id.eventRowTitle)); // the Main Hall
        assertOpens(events, "EventDetails", 5);
    }

    /** Opens the event's "InteractiveMapDetails" with a landmark and waits until the downloaded page is shown. */
    private static Activity open(long landmarkId) {
        Activity activity = launch(Activity.class, "InteractiveMapDetails", extrasWithId(landmarkId));
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.qmWebViewWebView));
        // The screen only loads the page once the download is done, so any loaded URL means it is
        // ready.
        TestData.await(() -> web.getLastLoadedUrl() != null);
        assertTrue(new File(web.getLastLoadedUrl().substring("file://".length())).isFile());
        return activity;
    }

    /** Taps the search item, types the text into the landmark search it opens, picks the first row; the map's last WebView call. */
    private static String searchAndPick(Activity map, String searchComponent, String text) {
        ShadowActivity screen = shadowOf(map);
        screen.clickMenuItem(R.id.search);
        // The search item starts the landmark search for a result, and its component name shows
        // which search type the map asked for.
        Intent request = screen.getNextStartedActivityForResult().intent;
        assertEquals(searchComponent, request.getStringExtra(QMBundleKeys.COMPONENT_NAME));
        Activity search = TestData.start(Activity.class, request);
        ((EditText) search.findViewById(R.id.searchEditText)).setText(text);
        TestData.tap(search.findViewById(R.id.listView), 0);
        // The search's result code and intent are handed back to the map by hand, as the result of
        // the exact request it started.
        screen.receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The map handles the result through posted work, so the looper is idled before its last
        // WebView call is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) map.findViewById(R.id.qmWebViewWebView)).getLastLoadedUrl();
    }

    /** Lets the page finish loading and returns the WebView's last call. */
    private static String finishPage(WebView webView) {
        ShadowWebView web = shadowOf(webView);
        // The shadow WebView never finishes a load by itself, so onPageFinished is called with the
        // page it last loaded.
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        return web.getLastLoadedUrl();
    }

    /** The page logs a line: the map is not reloaded, and the selected landmark is scrolled to. */
    private static void assertConsoleLineScrollsWithoutReload(WebView webView, String scroll) {
        ShadowWebView web = shadowOf(webView);
        // The blank load marks a point in time: any later scroll call must come after it.
        webView.loadUrl("about:blank"); // marks the WebView's last call
        web.getWebChromeClient().onConsoleMessage("map ready", 1, "");
        // The console line does not load anything at once; the scroll is posted to the main
        // looper.
        assertEquals("about:blank", web.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the last call is the scroll and not the map file, so a console line
        // scrolls without reloading the page.
        assertEquals(scroll, web.getLastLoadedUrl());
    }

    /** Taps the list's second row: it opens the component with that row's id. */
    private static void assertOpens(ListView list, String componentName, long id) {
        // The tap returns the intent the row started, which holds the component name and the row's
        // id.
        Intent details = TestData.tap(list, 1);
        assertEquals(componentName, details.getStringExtra(QMBundleKeys.COMPONENT_NAME));
        assertEquals(id, details.getLongExtra("ID", 0));
    }
}
