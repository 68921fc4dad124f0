/*
 * Robolectric tests of the events schedule screen for eventA. Each test launches
 * EventsFragmentActivity as the "Events" component and reads its ViewPager, the list on each page
 * and the tab views. The helpers find a page's fragment by the tag built from the pager id and
 * page index, wait until its list has an adapter, then read the "title" column of each cursor row.
 * Tests that need more dates insert rows straight into the Events table before launching, so the
 * screen builds its pages from them.
 */
package com.dralatix.conference.event;

import static com.dralatix.TestData.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.details.EventDetailsFragmentActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.utility.DateTimeExtensions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class EventsFragmentActivityTest {

    @Before
    public void setUp() {
        // Every test starts from eventA's data, which spans two dates (2026-05-04 and 2026-05-05);
        // the counts, titles and row ids asserted below come from it.
        TestData.openEvent("eventA");
    }

    private static FragmentActivity open(Bundle extras) {
        return launch(EventsFragmentActivity.class, "Events", extras);
    }

    /** The list of the pager's page, once its fragment is there. */
    private static ListView page(FragmentActivity activity, int page) {
        // The pager sits inside the fragment with id genericListFragment, so its pages are child
        // fragments of that fragment and not of the activity.
        Fragment pager = activity.getSupportFragmentManager().findFragmentById(R.id.genericListFragment);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; a page
        // that has not been created yet gives null here.
        Fragment fragment = pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        // Returns null until the page fragment exists, which is why callers wait on it rather than
        // reading it at once.
        return fragment == null ? null : (ListView) fragment.getView().findViewById(R.id.listView);
    }

    /** The rows of a page once its loader has delivered them. */
    private static List<String> titles(FragmentActivity activity, int page) {
        // The page and its rows arrive after launch, so this polls until both the fragment and the
        // list's adapter are there; page() runs its lookup again on each poll.
        TestData.await(() -> page(activity, page) != null && page(activity, page).getAdapter() != null);
        ListView list = page(activity, page);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is the adapter's cursor placed on row i, so the title is read before the
            // next getItem moves it.
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            titles.add(row.getString(row.getColumnIndex("title")));
        }
        return titles;
    }

    private static void addEventOn(String date) {
        ContentValues values = new ContentValues();
        // Prefixing the date with "x" gives each added row its own eventId, so two added dates
        // give two distinct rows.
        values.put("eventId", "x" + date);
        values.put("title", "Extra " + date);
        values.put("eventDate", date);
        values.put("startTime", "08:00");
        Database.getDatabase().insert("Events", null, values);
    }

    private static String dayFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // Formats with the app's own DATE_FORMAT and Locale.US so the string matches the eventDate
        // values the screen groups by; for example dayFromToday(-1) is yesterday in that format.
        return new SimpleDateFormat(DateTimeExtensions.DATE_FORMAT, Locale.US).format(calendar.getTime());
    }

    @Test
    public void scheduleShowsOnePagePerDateAndOpensEventDetails() {
        FragmentActivity activity = open(null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // One page per distinct date, and eventA has two.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Mon, May 4", pager.getAdapter().getPageTitle(0));
        assertEquals(Arrays.asList("Opening Keynote", "Android Workshop", "Lunch & Networking"), titles(activity, 0));

        ListView list = page(activity, 0);
        // Position 1 is "Android Workshop"; the click passes that row's adapter id, which must
        // reach the details screen as "ID" 2.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailsFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getLongExtra("ID", 0));
    }

    @Test
    public void trackScheduleShowsOnlyTheTracksDatesAndEvents() {
        // The added date's event has no track, so the t1 schedule must still show only the track's
        // two dates.
        addEventOn("2026-05-06");
        Bundle extras = new Bundle();
        extras.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, "t1");
        FragmentActivity activity = open(extras);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("Opening Keynote"), titles(activity, 0));
        assertEquals(Arrays.asList("Closing Keynote"), titles(activity, 1));
    }

    @Test
    public void pagerOpensOnTodaysPage() {
        addEventOn(dayFromToday(-1));
        addEventOn(dayFromToday(0));
        ViewPager pager = (ViewPager) open(null).findViewById(R.id.pager);
        // The TreeSet sorts the date strings and drops duplicates, so the index of today in that
        // order is the page the pager must open on; if today were after 2026-05-05, the order
        // would be the two sample dates, yesterday, today, giving index 3.
        List<String> dates = new ArrayList<>(new TreeSet<>(Arrays.asList("2026-05-04", "2026-05-05", dayFromToday(-1), dayFromToday(0))));
        assertEquals(dates.indexOf(dayFromToday(0)), pager.getCurrentItem());
    }

    @Test
    public void fixedTabsUpToFourDatesThenTheStrip() {
        // With two added dates there are four, the most that still get fixed tabs.
        addEventOn("2026-05-06");
        addEventOn("2026-05-07");
        FragmentActivity activity = open(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fixed_tabs).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.strip_tabs).getVisibility());

        // A fifth date must switch to the scrolling strip; the activity is launched again so it
        // rebuilds its tabs from the new data.
        addEventOn("2026-05-08");
        activity = open(null);
        // The strip's first child holds one view per tab, so five dates give five children.
        ViewGroup stripTabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.strip_tabs)).getChildAt(0);
        assertEquals(View.GONE, activity.findViewById(R.id.fixed_tabs).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.strip_tabs).getVisibility());
        assertEquals(5, stripTabs.getChildCount());
    }
}
