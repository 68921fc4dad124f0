/*
 * Checks the filter queries the search adapters run and the state a filter button sets on
 * SearchActivity. query sets a search type on an adapter and runs its background query directly,
 * reading one column from the cursor in row order. The second test clicks filter buttons by child
 * index. It then compares the activity's mCurrentState, mCurrentAdapter, its search type and
 * mCurrentUniversalSearchState, the adapter set on the ListView, and which button is selected.
 */
package com.dralatix.conference.search;

import static com.dralatix.TestData.column;
import static com.dralatix.TestData.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;

import com.dralatix.TestData;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.quickstart.activerecord.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The filter query each search type runs, and what choosing a filter item switches. */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterRulesTest {

    @Test
    public void exhibitorSearchTypes() {
        TestData.openEvent("eventA");
        // With Blue Sky's landmark row gone, only the landmark-based types drop it; types 0 to 4
        // still find it.
        Database.getDatabase().execSQL("DELETE FROM Landmarks WHERE tableId = 'ax2'"); // Blue Sky loses its booth pin
        ExhibitorRowCursorAdapter adapter = new ExhibitorRowCursorAdapter(RuntimeEnvironment.getApplication(), null, R.layout.exhibitor_row, 1, true);
        assertEquals(Arrays.asList("Blue Sky Software"), query(adapter, 0, "sky", "company"));
        assertEquals(Arrays.asList("Blue Sky Software"), query(adapter, 1, "can", "company"));
        assertEquals(Arrays.asList("Blue Sky Software", "Zeta Consulting"), query(adapter, 2, "hall b", "company"));
        assertEquals(Arrays.asList("Blue Sky Software", "Zeta Consulting"), query(adapter, 3, "20", "company"));
        assertEquals(Arrays.asList("Acme Robotics", "Blue Sky Software"), query(adapter, 4, "soft", "company"));
        // Type 10 with "sky" finds nothing, because the only match lost its landmark row above.
        assertEquals(Arrays.asList(), query(adapter, 10, "sky", "company"));
        assertEquals(Arrays.asList("Acme Robotics", "O'Brien Foods"), query(adapter, 10, "r", "company"));
        // Type 3 with "20" finds Blue Sky and Zeta, but type 11 with the same text finds only
        // Zeta, so type 11 also needs a landmark.
        assertEquals(Arrays.asList("Zeta Consulting"), query(adapter, 11, "20", "company"));
    }

    @Test
    public void filterItemSetsStateSearchTypeAndAdapter() {
        TestData.openEvent("eventA");
        SearchActivity screen = launch(SearchActivity.class, "EventLandmarkSearch", null);
        // This adapter is kept so that switching back can be checked to reuse the same instance.
        QMCursorAdapter events = screen.mCurrentAdapter;
        assertTrue(button(screen, 0).isSelected());
        button(screen, 1).performClick(); // "Exhibitors"
        assertTrue(screen.mCurrentAdapter instanceof ExhibitorRowCursorAdapter);
        assertSame(screen.mCurrentAdapter, screen.mListView.getAdapter());
        assertEquals(10, screen.mCurrentState);
        assertEquals(10, screen.mCurrentAdapter.getSearchType());
        // The exhibitor button sets state and search type to 10 but the universal state to 11, so
        // the two values are tracked apart.
        assertEquals(11, screen.mCurrentUniversalSearchState);
        assertTrue(button(screen, 1).isSelected());
        assertFalse(button(screen, 0).isSelected());
        button(screen, 0).performClick(); // "Events"
        assertSame(events, screen.mCurrentAdapter);
        // Switching back reuses the saved events adapter, and its search type is 10 again, the
        // value it had on launch.
        assertEquals(10, events.getSearchType()); // events with a landmark, as at the start
        assertEquals(10, screen.mCurrentUniversalSearchState);

        Bundle extras = new Bundle();
        extras.putInt(QMBundleKeys.SEARCH_INDEX, 3);
        screen = launch(SearchActivity.class, "ExhibitorSearch", extras);
        // SEARCH_INDEX sets the starting state and search type directly, here 3.
        assertEquals(3, screen.mCurrentState);
        assertEquals(3, screen.mCurrentAdapter.getSearchType());
        // State 3 selects the button at index 1, so a button's index is not the same as its state
        // number.
        assertTrue(button(screen, 1).isSelected()); // Booth
        assertFalse(button(screen, 0).isSelected());
    }

    private static List<String> query(QMCursorAdapter adapter, int searchType, String text, String column) {
        adapter.setSearchType(searchType);
        // The query runs on the test thread; the adapter's current search type chooses the SQL
        // that is run.
        return column(adapter.runQueryOnBackgroundThread(text), column);
    }

    private static android.view.View button(SearchActivity screen, int index) {
        return ((ViewGroup) screen.findViewById(R.id.filterButtonsLayout)).getChildAt(index);
    }
}
