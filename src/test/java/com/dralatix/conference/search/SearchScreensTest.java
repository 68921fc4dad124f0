package com.dralatix.conference.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.AttendeesActivity2;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter2;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each search screen of the sample events: typing filters the rows, a tap opens details or returns a landmark. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    @Test
    public void eventSearchFindsByTitleAndOpensDetails() throws Exception {
        SearchActivity screen = open("eventA", "EventSearch", null);
        assertEquals(Arrays.asList("Android Workshop", "Data Workshop"), type(screen, "workshop", R.id.eventRowTitle));
        assertOpened(screen, 1, "EventDetails", 4);
    }

    @Test
    public void exhibitorSearchFindsByCompanyThenBoothAndOpensDetails() throws Exception {
        SearchActivity screen = open("eventA", "ExhibitorSearch", null);
        assertEquals(Arrays.asList(), type(screen, "20", R.id.exhibitorRowCompany));
        assertEquals(Arrays.asList("Blue Sky Software", "Zeta Consulting"), choose(screen, 1, R.id.exhibitorRowCompany));
        assertOpened(screen, 1, "ExhibitorDetails", 4);
    }

    @Test
    public void exhibitorWithLogoSearchFindsByCountryAndOpensDetails() throws Exception {
        SearchActivity screen = open("eventB", "ExhibitorSearch", null);
        assertTrue(screen instanceof ExhibitorWithLogoSearchActivity);
        assertEquals(Arrays.asList("Kit Makers Ltd"), type(screen, "kit", R.id.exhibitorRowCompany));
        type(screen, "germany", R.id.exhibitorRowCompany);
        assertEquals(Arrays.asList("Breadboard Co"), choose(screen, 1, R.id.exhibitorRowCompany));
        assertOpened(screen, 0, "ExhibitorDetails", 3);
    }

    @Test
    public void attendeeSearchShowsMessagingRowsWithoutArrowAndOpensNothing() throws Exception {
        SearchActivity screen = open("eventA", "AttendeeSearch", null);
        assertTrue(screen.mCurrentAdapter instanceof AttendeeRowCursorAdapter2);
        assertEquals(Arrays.asList("Maria Lopez", "Mary O'Neil"), type(screen, "mar", R.id.attendeeRowName));
        assertEquals(Arrays.asList("CTO", "Designer"), rows(screen, R.id.attendeeRowTitle));
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.rowArrow).getVisibility());
        click(screen, 0);
        assertNull(shadowOf(screen).getNextStartedActivity()); // AttendeeDetails is not configured
    }

    @Test
    public void documentSearchFindsActiveDocumentsByName() throws Exception {
        SearchActivity screen = open("eventA", "DocumentSearch", null);
        assertEquals(Arrays.asList("Conference Guide"), type(screen, "guide", R.id.documentRowTitle)); // not the inactive Old Guide
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.rowArrow).getVisibility());
        click(screen, 0);
        assertNull(shadowOf(screen).getNextStartedActivity()); // DocumentDetails is not configured
    }

    @Test
    public void eventLandmarkSearchReturnsLandmarkOrOpensDetails() throws Exception {
        Bundle extras = new Bundle();
        extras.putBoolean("activityIsCalledForReturn", true);
        SearchActivity screen = open("eventA", "EventLandmarkSearch", extras);
        // Data Workshop has no landmark
        assertEquals(Arrays.asList("Android Workshop"), type(screen, "workshop", R.id.eventRowTitle));
        click(screen, 0);
        assertReturned(screen, 6); // LMA6

        screen = launch("EventLandmarkSearch", null);
        assertEquals(Arrays.asList("Opening Keynote", "Closing Keynote"), type(screen, "keynote", R.id.eventRowTitle));
        assertOpened(screen, 1, "EventDetails", 5);
        assertEquals(Arrays.asList("Blue Sky Software"), chooseAndType(screen, 1, "blue"));
        assertOpened(screen, 0, "ExhibitorDetails", 2);
    }

    @Test
    public void exhibitorLandmarkSearchReturnsLandmarkAndExhibitorRowIds() throws Exception {
        TestData.openEvent("eventB");
        Database.getDatabase().execSQL("UPDATE Landmarks SET _id = 40 WHERE _id = 3"); // so the two ids differ
        Bundle extras = new Bundle();
        extras.putBoolean("activityIsCalledForReturn", true);
        SearchActivity screen = launch("ExhibitorLandmarkSearch", extras);
        assertEquals(Arrays.asList("Breadboard Co"), type(screen, "bread", R.id.exhibitorRowCompany));
        click(screen, 0);
        Intent result = assertReturned(screen, 40);
        assertEquals(3, result.getExtras().getLong("activeRecordObjectID"));

        screen = launch("ExhibitorLandmarkSearch", null);
        assertEquals(Arrays.asList("Kit Makers Ltd"), chooseAndType(screen, 1, "34"));
        assertOpened(screen, 0, "ExhibitorDetails", 2);
    }

    @Test
    public void attendeesActivity2ListsActiveAttendeesByLastName() {
        TestData.openEvent("eventA");
        Intent intent = QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), null, "Attendees");
        Activity activity = Robolectric.buildActivity(AttendeesActivity2.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.attendeeRowName)).getText().toString());
        }
        assertEquals(Arrays.asList("Sam Lee", "Maria Lopez", "Mary O'Neil", "John Smith"), names);
    }

    static SearchActivity open(String appId, String componentName, Bundle extras) throws Exception {
        TestData.openEvent(appId);
        return launch(componentName, extras);
    }

    static SearchActivity launch(String componentName, Bundle extras) throws Exception {
        Intent intent = QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), extras, componentName);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(SearchActivity.class), intent)
                .setup().get();
    }

    /** Types the text into the search box and returns the filtered rows' text views of the given id. */
    static List<String> type(SearchActivity screen, String text, int textViewId) throws InterruptedException {
        Cursor before = screen.mCurrentAdapter.getCursor();
        screen.mSearchEditText.setText(text);
        awaitFilter(screen, before);
        return rows(screen, textViewId);
    }

    /** Taps the filter button at index; typed text is filtered again. Returns the rows. */
    static List<String> choose(SearchActivity screen, int index, int textViewId) throws InterruptedException {
        ((ViewGroup) screen.findViewById(R.id.filterButtonsLayout)).getChildAt(index).performClick();
        if (screen.mSearchEditText.getText().length() > 0) {
            awaitFilter(screen, screen.mCurrentAdapter.getCursor());
        }
        return rows(screen, textViewId);
    }

    private static List<String> chooseAndType(SearchActivity screen, int index, String text) throws InterruptedException {
        choose(screen, index, R.id.exhibitorRowCompany);
        return type(screen, text, R.id.exhibitorRowCompany);
    }

    private static void awaitFilter(SearchActivity screen, Cursor before) throws InterruptedException {
        for (int i = 0; i < 500 && screen.mCurrentAdapter.getCursor() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<String> rows(SearchActivity screen, int textViewId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < screen.mListView.getAdapter().getCount(); i++) {
            rows.add(((TextView) row(screen, i).findViewById(textViewId)).getText().toString());
        }
        return rows;
    }

    private static View row(SearchActivity screen, int position) {
        return screen.mListView.getAdapter().getView(position, null, screen.mListView);
    }

    private static void click(SearchActivity screen, int position) {
        ListAdapter adapter = screen.mListView.getAdapter();
        screen.mListView.performItemClick(null, position, adapter.getItemId(position));
    }

    private static void assertOpened(SearchActivity screen, int position, String componentName, long id) {
        click(screen, position);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(componentName, started.getStringExtra(QMBundleKeys.COMPONENT_NAME));
        assertEquals(id, started.getLongExtra("ID", 0));
    }

    private static Intent assertReturned(SearchActivity screen, long landmarkRowId) {
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(landmarkRowId, shadow.getResultIntent().getExtras().getLong("ID"));
        return shadow.getResultIntent();
    }
}
