/*
 * Opens the venue list screens through TestData.open and checks their rows with TestData.row.
 * VenuesActivity in event B can put an "Interactive Map" header above its list, depending on the
 * arguments of the Venues component; the list itself groups venues under letter rows. One test
 * overwrites those arguments in the Components table before launching, to show the header goes
 * away. VenuesFragmentActivity in event A shows three text views per venue and keeps a single
 * fragment when recreated.
 */
package com.dralatix.conference.venue;

import static com.dralatix.TestData.assertLaunch;
import static com.dralatix.TestData.assertNotConfigured;
import static com.dralatix.TestData.open;
import static com.dralatix.TestData.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.ListView;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** VenuesActivity (event B) with and without the "Interactive Map" row, and VenuesFragmentActivity (event A). */
@RunWith(RobolectricTestRunner.class)
public class VenuesScreensTest {

    @Test
    public void venuesActivityShowsMapRowThenVenuesUnderLetters() {
        ListView list = open(VenuesActivity.class, "eventB", "Venues", null);
        // The map row is a ListView header, so adapter position 0 is the header and the venues
        // start at position 1.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("|Interactive Map", row(list, 0, R.id.rowTextView));
        // Letter rows such as "C" and "E" sit in the same adapter as the venues and use the same
        // title view.
        assertEquals("|C", row(list, 1, R.id.listTwoSubtitleRowTitle));
        assertEquals("|City Library", row(list, 2, R.id.listTwoSubtitleRowTitle));
        assertEquals("|E", row(list, 3, R.id.listTwoSubtitleRowTitle));
        assertEquals("|Expo Hall", row(list, 4, R.id.listTwoSubtitleRowTitle));
        // Position 4, Expo Hall, is a venue row, and its tap asks for VenueDetails, which is not
        // configured.
        assertNotConfigured(list, 4, "VenueDetails");
        // Clicking the header view itself starts InteractiveMapDetails in the activity class given
        // by name.
        list.getAdapter().getView(0, null, list).performClick();
        assertLaunch(shadowOf((Activity) list.getContext()).getNextStartedActivity(), "InteractiveMapDetails",
                "com.dralatix.conference.map.details.InteractiveMapsDetailsActivity");
    }

    @Test
    public void venuesActivityWithoutInteractiveMapHasNoMapRow() {
        TestData.openEvent("eventB");
        ContentValues noMap = new ContentValues();
        noMap.put("arguments", "{}");
        // An empty JSON object replaces the Venues component's arguments, so the screen has no
        // setting to add the map row.
        Database.getDatabase().update("Components", noMap, "name = ?", new String[] {"Venues"});
        ListView list = open(VenuesActivity.class, QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), null, "Venues"));
        assertEquals(0, list.getHeaderViewsCount());
        // Without the header the adapter holds only the four rows from before: C, City Library, E
        // and Expo Hall.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("|C", row(list, 0, R.id.listTwoSubtitleRowTitle));
    }

    @Test
    public void venuesFragmentShowsNameAddressAndCity() {
        ListView list = open(VenuesFragmentActivity.class, "eventA", "Venues", null);
        assertEquals(3, list.getAdapter().getCount());
        // Each row prints title, subtitle and second subtitle in this order.
        int[] texts = {R.id.listTwoSubtitleRowTitle, R.id.listTwoSubtitleRowSubtitle, R.id.listTwoSubtitleRowSecondSubtitle};
        assertEquals("|Art Museum|20 Park Avenue|Springfield IL", row(list, 0, texts));
        assertEquals("|Convention Center|100 Main Street|Springfield IL", row(list, 1, texts));
        assertEquals("|Harbor Hotel|5 Bay Road|Portland ME", row(list, 2, texts));
        assertNotConfigured(list, 1, "VenueDetails");
    }

    @Test
    public void venuesFragmentRecreatedKeepsOneList() {
        TestData.openEvent("eventA");
        ActivityController<VenuesFragmentActivity> screen = Robolectric.buildActivity(VenuesFragmentActivity.class,
                QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), null, "Venues")).setup().recreate();
        // Exactly one fragment after recreation: the list fragment is not added a second time.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }
}
