/*
 * Tests the tabbed event details screen for eventB. openTab launches EventDetailsTabActivity for
 * an event row id, checks the screen title, finds the tab spec by its tag, checks that the spec's
 * intent targets the expected class, and starts that class with the same intent. Event 2 has a
 * description and a survey; event 3 has no description.
 */
package com.dralatix.conference.event.details;

import static com.dralatix.TestData.extrasWithId;
import static com.dralatix.TestData.launch;
import static com.dralatix.TestData.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.survey.EventSurveysFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** Robolectric starts no activity inside a TabHost, so each tab's activity is started with the intent its tab gives it. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsTabActivityTest {

    @Before
    public void setUp() {
        TestData.openEvent("eventB");
    }

    /** Opens event details of the event and starts the activity of the tab with the intent the tab holds. */
    private Activity openTab(long eventRowId, String tag, Class<? extends Activity> tabActivity) {
        EventDetailsTabActivity tabs = launch(EventDetailsTabActivity.class, "EventDetails", extrasWithId(eventRowId));
        assertEquals("Event", tabs.getTitle());
        // Shadow.extract gives Robolectric's shadow of the TabSpec, which exposes the intent the
        // tab was set up with.
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(tabs.getTabHost()).getSpecByTag(tag));
        assertEquals(tabActivity.getName(), tab.getContentAsIntent().getComponent().getClassName());
        // Starting the activity with the tab's own intent hands it the same extras the tab holds,
        // such as the event id.
        return start(tabActivity, tab.getContentAsIntent());
    }

    @Test
    public void infoAndSurveyTabsShowTheEvent() {
        Activity info = openTab(2, "Info", EventInfoFragment.class);
        WebView description = (WebView) info.findViewById(R.id.descriptionWebView);
        // The description is loaded into the WebView as HTML data, so the test checks that the
        // loaded data holds the event's text.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Bring your own kit."));
        assertEquals(View.GONE, info.findViewById(R.id.emptyTextView).getVisibility());

        Activity survey = openTab(2, "Survey", EventSurveysFragment.class);
        assertEquals(1, ((ListView) survey.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void infoTabWithoutDescriptionShowsTheEmptyText() {
        Activity info = openTab(3, "Info", EventInfoFragment.class);
        // Event 3 has no description, so its layout is gone and the empty text is shown.
        assertEquals(View.GONE, info.findViewById(R.id.eventDetailDescriptionLayout).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.emptyTextView).getVisibility());
    }
}
