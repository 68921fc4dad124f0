/*
 * Robolectric tests of the "what's on now" list: the plain activity with eventB and the fragment
 * activity with eventA. Tests move chosen Events rows to today with given start and end times and,
 * for eventB, widen the component's PlusTimeInterval argument in the Components table, then launch
 * through the component's launch intent. They check the row texts, the empty state when nothing is
 * on, the details intent a tap starts, and that recreating the fragment activity leaves one
 * fragment.
 */
package com.dralatix.conference.event;

import static com.dralatix.TestData.assertLaunch;
import static com.dralatix.TestData.open;
import static com.dralatix.TestData.row;
import static com.dralatix.TestData.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.DateTimeExtensions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** WhatsOnNowActivity (event B), WhatsOnNowFragmentActivity (event A). */
@RunWith(RobolectricTestRunner.class)
public class WhatsOnNowScreensTest {

    /**
     * The row views row() joins, in this order; the part before the first "|" is the row's header
     * text, empty for these rows.
     */
    private static final int[] TEXTS = {R.id.eventRowTitle, R.id.eventRowTime, R.id.eventRowLocation};

    /** Moves the event to today, from start to end (HH:mm). */
    private static void moveToToday(long id, String start, String end) {
        ContentValues values = new ContentValues();
        // The date comes from the app's own current-date helper, so it matches the screen's idea
        // of today.
        values.put("eventDate", DateTimeExtensions.getCurrentDateString());
        values.put("startTime", start);
        values.put("endTime", end);
        // Matches by _id, the same row id that a tap later sends as "ID".
        Database.getDatabase().update("Events", values, "_id = ?", new String[] {String.valueOf(id)});
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A view that is not visible reads as "(hidden)", so an assertion can tell a hidden view
        // from one showing empty text.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "(hidden)";
    }

    @Test
    public void whatsOnNowShowsEmptyImageAndTextsWhenNothingIsOn() {
        // eventB is opened with no event moved to today, so nothing is on and the list must be
        // empty.
        ListView list = open(WhatsOnNowActivity.class, "eventB", "WhatsOnNow", null);
        Activity activity = (Activity) list.getContext();
        assertEquals(0, list.getAdapter().getCount());
        ImageView image = (ImageView) activity.findViewById(R.id.emptyImageView);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(R.drawable.bg_whats_on_now, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Nothing is on", text(activity, R.id.emptyTitleTextView));
        assertEquals("Check back later for upcoming sessions.", text(activity, R.id.emptySubtextTextView));
    }

    @Test
    public void whatsOnNowListsEventsOnNowAndWithinPlusTimeInterval() {
        TestData.openEvent("eventB");
        // Row 1 spans the whole day, so it is on at any time the test runs; row 4 starts at 23:59
        // and is listed only because of the interval set below. An end of "24:00" is shown as
        // "12:00 AM".
        moveToToday(1, "00:00", "24:00");
        moveToToday(4, "23:59", "24:00");
        ContentValues arguments = new ContentValues();
        // The component's arguments are stored as JSON in the Components row; this interval is
        // wide enough to bring in row 4's 23:59 start.
        arguments.put("arguments", "{\"PlusTimeInterval\": \"1440\"}");
        Database.getDatabase().update("Components", arguments, "name = ?", new String[] {"WhatsOnNow"});
        // The launch intent is built after the update, from the component named "WhatsOnNow".
        ListView list = open(WhatsOnNowActivity.class, QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), null, "WhatsOnNow"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("|Welcome Talk|12:00 AM - 12:00 AM|Stage 1", row(list, 0, TEXTS));
        assertEquals("|Farewell Talk|11:59 PM - 12:00 AM|Stage 1", row(list, 1, TEXTS));
        assertEquals("(hidden)", text((Activity) list.getContext(), R.id.emptyTitleTextView));
        // Row 1 is "Farewell Talk", row id 4; this screen opens EventDetailsTabActivity, while the
        // fragment screen below opens EventDetailsFragmentActivity.
        Intent intent = tap(list, 1);
        assertLaunch(intent, "EventDetails", "com.dralatix.conference.event.details.EventDetailsTabActivity");
        assertEquals(4L, intent.getLongExtra("ID", 0));
    }

    @Test
    public void whatsOnNowFragmentListsEventsOnNow() {
        TestData.openEvent("eventA");
        // Only row 2 is moved to today, so the list holds just that event.
        moveToToday(2, "00:00", "24:00");
        ListView list = open(WhatsOnNowFragmentActivity.class, QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), null, "WhatsOnNow"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("|Android Workshop|12:00 AM - 12:00 AM|Room 101", row(list, 0, TEXTS));
        Intent intent = tap(list, 0);
        assertLaunch(intent, "EventDetails", "com.dralatix.conference.event.details.EventDetailsFragmentActivity");
        assertEquals(2L, intent.getLongExtra("ID", 0));
    }

    @Test
    public void whatsOnNowFragmentRecreatedKeepsOneList() {
        TestData.openEvent("eventA");
        // recreate() destroys the activity and builds it again from its saved state.
        ActivityController<WhatsOnNowFragmentActivity> screen = Robolectric.buildActivity(WhatsOnNowFragmentActivity.class,
                QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), null, "WhatsOnNow")).setup().recreate();
        // After the rebuild the fragment manager must hold exactly one fragment, not a restored
        // one plus a freshly added one.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }
}
