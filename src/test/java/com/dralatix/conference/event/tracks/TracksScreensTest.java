/*
 * Tests the track lists: TracksActivity with eventB and TracksFragmentActivity with eventA. Both
 * lead with a schedule row that opens the events screen without a track; a track row opens it with
 * the track's id and title as extras. A last test checks that the search menu item starts event
 * search, and that the surveys screen shows no menu items.
 */
package com.dralatix.conference.event.tracks;

import static com.dralatix.TestData.assertLaunch;
import static com.dralatix.TestData.launch;
import static com.dralatix.TestData.open;
import static com.dralatix.TestData.openEvent;
import static com.dralatix.TestData.row;
import static com.dralatix.TestData.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.survey.SurveysFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TracksActivity (event B) and TracksFragmentActivity (event A): a track opens "Events" with its id and title, the schedule row without a track. */
@RunWith(RobolectricTestRunner.class)
public class TracksScreensTest {

    /**
     * The events screen is named by its class name, matched against the launched intent's
     * component.
     */
    private static final String EVENTS = "com.dralatix.conference.event.EventsFragmentActivity";

    /**
     * Passing null for trackId and title asserts that neither extra is set, since getStringExtra
     * returns null for a missing key.
     */
    private static void assertEventsOf(Intent intent, String trackId, String title) {
        assertLaunch(intent, "Events", EVENTS);
        assertEquals(trackId, intent.getStringExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID));
        assertEquals(title, intent.getStringExtra("activity_title"));
    }

    @Test
    public void tracksActivityShowsHeaderRowsThenTracks() {
        ListView list = open(TracksActivity.class, "eventB", "Tracks", null);
        // Four rows: the schedule link, a "Tracks" header row, then two tracks; each row kind
        // shows its text in a different view id.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("|Schedules", row(list, 0, R.id.generic_text));
        assertEquals("|Tracks", row(list, 1, R.id.headerTextView));
        assertEquals("|Main Stage", row(list, 2, R.id.listSubtitleRowTitle));
        assertEquals("|Labs", row(list, 3, R.id.listSubtitleRowTitle));
        assertEventsOf(tap(list, 0), null, null);
        // Row 3 is the second track, "Labs", whose id is "b-t2".
        assertEventsOf(tap(list, 3), "b-t2", "Labs");
    }

    @Test
    public void tracksListFragmentShowsScheduleThenTracks() {
        ListView list = open(TracksFragmentActivity.class, "eventA", "Tracks", null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("|Schedule", row(list, 0, R.id.listSubtitleRowTitle));
        // This list has no separate header row: the "Tracks" header sits on the first track's row,
        // before the "|".
        assertEquals("Tracks|Keynotes", row(list, 1, R.id.listSubtitleRowTitle));
        assertEquals("|Workshops", row(list, 2, R.id.listSubtitleRowTitle));
        assertEventsOf(tap(list, 0), null, null);
        assertEventsOf(tap(list, 2), "t2", "Workshops");
    }

    @Test
    public void searchItemOnlyWhereTheScreenHasASearch() {
        openEvent("eventA");
        TracksFragmentActivity tracks = launch(TracksFragmentActivity.class, "Tracks", null);
        // Clicking the menu item with id search must start the "EventSearch" component.
        shadowOf(tracks).clickMenuItem(R.id.search);
        assertLaunch(shadowOf(tracks).getNextStartedActivity(), "EventSearch", "com.dralatix.conference.search.EventSearchActivity");
        SurveysFragmentActivity surveys = launch(SurveysFragmentActivity.class, "Surveys", null);
        // The surveys screen shows no visible menu items.
        assertFalse(shadowOf(surveys).getOptionsMenu().hasVisibleItems());
    }
}
