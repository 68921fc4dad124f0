/*
 * Opens each search screen of events A and B through TestData.launch with a component name. It
 * types into mSearchEditText, taps filter buttons and list rows, and reads row texts from
 * mListView. A row tap either returns the intent it started, to be checked for component name and
 * "ID", or finishes the screen with a result when it was launched with
 * "activityIsCalledForReturn". Each test opens its event before launching, because the screens
 * read that event's database.
 */
package com.dralatix.conference.search;

import static com.dralatix.TestData.launch;
import static com.dralatix.TestData.tap;
import static com.dralatix.TestData.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter2;
import com.dralatix.quickstart.activerecord.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** Each search screen of the sample events: typing filters the rows, a tap opens details or returns a landmark. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    @Test
    public void eventSearchFindsByTitleAndOpensDetails() {
        SearchActivity screen = open("eventA", "EventSearch", null);
        assertEquals(Arrays.asList("Android Workshop", "Data Workshop"), type(screen, "workshop", R.id.eventRowTitle));
        // The second row, Data Workshop, opens EventDetails with id 4.
        assertOpened(screen, 1, "EventDetails", 4);
    }

    @Test
    public void exhibitorSearchFindsByCompanyThenBoothAndOpensDetails() {
        SearchActivity screen = open("eventA", "ExhibitorSearch", null);
        // The default filter searches company names, so "20" matches no exhibitor.
        assertEquals(Arrays.asList(), type(screen, "20", R.id.exhibitorRowCompany));
        // Button 1 filters the typed "20" again by booth, and two exhibitors match.
        assertEquals(Arrays.asList("Blue Sky Software", "Zeta Consulting"), choose(screen, 1, R.id.exhibitorRowCompany));
        assertOpened(screen, 1, "ExhibitorDetails", 4);
    }

    @Test
    public void exhibitorWithLogoSearchFindsByCountryAndOpensDetails() {
        SearchActivity screen = open("eventB", "ExhibitorSearch", null);
        // For event B the ExhibitorSearch component launches the logo subclass, so launch returns
        // an ExhibitorWithLogoSearchActivity.
        assertTrue(screen instanceof ExhibitorWithLogoSearchActivity);
        assertEquals(Arrays.asList("Kit Makers Ltd"), type(screen, "kit", R.id.exhibitorRowCompany));
        type(screen, "germany", R.id.exhibitorRowCompany);
        // "germany" matches no company name; after switching to button 1 the same text finds
        // Breadboard Co.
        assertEquals(Arrays.asList("Breadboard Co"), choose(screen, 1, R.id.exhibitorRowCompany));
        assertOpened(screen, 0, "ExhibitorDetails", 3);
    }

    @Test
    public void attendeeSearchShowsMessagingRowsWithoutArrowAndOpensNothing() {
        SearchActivity screen = open("eventA", "AttendeeSearch", null);
        assertTrue(screen.mCurrentAdapter instanceof AttendeeRowCursorAdapter2);
        assertEquals(Arrays.asList("Maria Lopez", "Mary O'Neil"), type(screen, "mar", R.id.attendeeRowName));
        // Matching rows also show each attendee's title, in the same order as the names.
        assertEquals(Arrays.asList("CTO", "Designer"), texts(screen.mListView, R.id.attendeeRowTitle));
        // The row arrow is hidden, and a tap starts nothing, because AttendeeDetails is not
        // configured.
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.rowArrow).getVisibility());
        assertNull(tap(screen.mListView, 0)); // AttendeeDetails is not configured
    }

    @Test
    public void documentSearchFindsActiveDocumentsByName() {
        SearchActivity screen = open("eventA", "DocumentSearch", null);
        assertEquals(Arrays.asList("Conference Guide"), type(screen, "guide", R.id.documentRowTitle)); // not the inactive Old Guide
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.rowArrow).getVisibility());
        assertNull(tap(screen.mListView, 0)); // DocumentDetails is not configured
    }

    @Test
    public void eventLandmarkSearchReturnsLandmarkOrOpensDetails() {
        Bundle extras = new Bundle();
        // This flag makes a row tap finish the screen with the row's landmark instead of opening
        // details.
        extras.putBoolean("activityIsCalledForReturn", true);
        SearchActivity screen = open("eventA", "EventLandmarkSearch", extras);
        // Data Workshop has no landmark
        assertEquals(Arrays.asList("Android Workshop"), type(screen, "workshop", R.id.eventRowTitle));
        tap(screen.mListView, 0);
        assertReturned(screen, 6); // LMA6

        // Launched without the flag in the same event, the screen opens details as the other
        // searches do.
        screen = launch(SearchActivity.class, "EventLandmarkSearch", null);
        assertEquals(Arrays.asList("Opening Keynote", "Closing Keynote"), type(screen, "keynote", R.id.eventRowTitle));
        assertOpened(screen, 1, "EventDetails", 5);
        // Button 1 switches to exhibitors, and "blue" finds only Blue Sky Software, which opens
        // ExhibitorDetails 2.
        assertEquals(Arrays.asList("Blue Sky Software"), chooseAndType(screen, 1, "blue"));
        assertOpened(screen, 0, "ExhibitorDetails", 2);
    }

    @Test
    public void exhibitorLandmarkSearchReturnsLandmarkAndExhibitorRowIds() {
        TestData.openEvent("eventB");
        // Moving landmark 3 to id 40 lets the result show two different ids: 40 for the landmark
        // row under "ID" and 3 for the exhibitor under "activeRecordObjectID".
        Database.getDatabase().execSQL("UPDATE Landmarks SET _id = 40 WHERE _id = 3"); // so the two ids differ
        Bundle extras = new Bundle();
        extras.putBoolean("activityIsCalledForReturn", true);
        SearchActivity screen = launch(SearchActivity.class, "ExhibitorLandmarkSearch", extras);
        assertEquals(Arrays.asList("Breadboard Co"), type(screen, "bread", R.id.exhibitorRowCompany));
        tap(screen.mListView, 0);
        Intent result = assertReturned(screen, 40);
        assertEquals(3, result.getExtras().getLong("activeRecordObjectID"));

        screen = launch(SearchActivity.class, "ExhibitorLandmarkSearch", null);
        // Button 1 changes what "34" is matched against; only Kit Makers Ltd matches it.
        assertEquals(Arrays.asList("Kit Makers Ltd"), chooseAndType(screen, 1, "34"));
        assertOpened(screen, 0, "ExhibitorDetails", 2);
    }

    private static SearchActivity open(String appId, String componentName, Bundle extras) {
        TestData.openEvent(appId);
        return launch(SearchActivity.class, componentName, extras);
    }

    /** Types the text into the search box and returns the filtered rows' text views of the given id (Robolectric filters at once). */
    private static List<String> type(SearchActivity screen, String text, int textViewId) {
        screen.mSearchEditText.setText(text);
        return texts(screen.mListView, textViewId);
    }

    /** Taps the filter button at index; typed text is filtered again. Returns the rows. */
    private static List<String> choose(SearchActivity screen, int index, int textViewId) {
        ((ViewGroup) screen.findViewById(R.id.filterButtonsLayout)).getChildAt(index).performClick();
        return texts(screen.mListView, textViewId);
    }

    private static List<String> chooseAndType(SearchActivity screen, int index, String text) {
        // The button is chosen first so the text typed after it is filtered with the new button's
        // query.
        choose(screen, index, R.id.exhibitorRowCompany);
        return type(screen, text, R.id.exhibitorRowCompany);
    }

    private static View row(SearchActivity screen, int position) {
        // Builds the row view fresh from the adapter, so its arrow visibility is the one the
        // adapter sets.
        return screen.mListView.getAdapter().getView(position, null, screen.mListView);
    }

    private static void assertOpened(SearchActivity screen, int position, String componentName, long id) {
        Intent started = tap(screen.mListView, position);
        assertEquals(componentName, started.getStringExtra(QMBundleKeys.COMPONENT_NAME));
        assertEquals(id, started.getLongExtra("ID", 0));
    }

    private static Intent assertReturned(SearchActivity screen, long landmarkRowId) {
        ShadowActivity shadow = shadowOf(screen);
        // A returning tap finishes the screen with RESULT_OK and puts the landmark's row id under
        // "ID".
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(landmarkRowId, shadow.getResultIntent().getExtras().getLong("ID"));
        return shadow.getResultIntent();
    }
}
