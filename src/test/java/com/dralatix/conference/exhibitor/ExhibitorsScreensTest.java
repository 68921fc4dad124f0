package com.dralatix.conference.exhibitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.quickstart.configuration.QMComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The exhibitor screens as components of the sample events; the static helpers serve the other screen tests too. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsScreensTest {

    /** Opens the event, then the screen as its component, and waits for the list to get its adapter (loaders run off the main thread). */
    public static ListView open(Class<? extends Activity> screen, String appId, String component, Bundle extras) throws InterruptedException {
        TestData.openEvent(appId);
        return open(screen, QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), extras, component));
    }

    public static ListView open(Class<? extends Activity> screen, Intent intent) throws InterruptedException {
        ListView list = (ListView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.listView);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** "header|text|text..." of the row at position: its section header ("" when hidden), then the texts of the given views. */
    public static String row(ListView list, int position, int... textIds) {
        View view = list.getAdapter().getView(position, null, list);
        View header = view.findViewById(R.id.sectionHeaderTextView);
        StringBuilder text = new StringBuilder(header != null && ((View) header.getParent()).getVisibility() == View.VISIBLE
                ? ((TextView) header).getText() : "");
        for (int id : textIds) {
            text.append('|').append(((TextView) view.findViewById(id)).getText());
        }
        return text.toString();
    }

    /** Taps the row; the intent it started, or null (then the log names the unconfigured component). */
    public static Intent tap(ListView list, int position) {
        ShadowLog.clear();
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    public static void assertLaunch(Intent intent, String component, String className) {
        assertEquals(component, intent.getStringExtra(QMBundleKeys.COMPONENT_NAME));
        assertEquals(className, intent.getComponent().getClassName());
    }

    public static void assertNotConfigured(ListView list, int position, String component) {
        assertNull(tap(list, position));
        assertEquals("component not configured: " + component, ShadowLog.getLogsForTag("QMComponent").get(0).msg);
    }

    private static final String DETAILS = "com.dralatix.conference.exhibitor.details.ExhibitorDetailsFragmentActivity";

    @Test
    public void exhibitorsActivityListsCompaniesAtoZUnderLetterHeaders() throws InterruptedException {
        ListView list = open(ExhibitorsActivity.class, "eventB", "Exhibitors", null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("B|Breadboard Co|7", row(list, 0, R.id.exhibitorRowCompany, R.id.exhibitorRowBooth));
        assertEquals("C|Circuit City Supply|12", row(list, 1, R.id.exhibitorRowCompany, R.id.exhibitorRowBooth));
        assertEquals("K|Kit Makers Ltd|34", row(list, 2, R.id.exhibitorRowCompany, R.id.exhibitorRowBooth));
        Intent intent = tap(list, 1);
        assertLaunch(intent, "ExhibitorDetails", DETAILS);
        assertEquals(1L, intent.getLongExtra("ID", 0));
    }

    @Test
    public void withLogoListsByCategoryWithDefaultLogo() throws InterruptedException {
        ListView list = open(ExhibitorsActivityWithLogo.class, "eventB", "ExhibitorsByCategory", null);
        assertEquals("B|Breadboard Co", row(list, 0, R.id.exhibitorRowCompany));
        assertEquals("C|Circuit City Supply", row(list, 1, R.id.exhibitorRowCompany));
        assertEquals("K|Kit Makers Ltd", row(list, 2, R.id.exhibitorRowCompany));
        ImageView logo = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.exhibitorLogo);
        assertEquals(R.drawable.image_exhibitor_default, shadowOf(logo.getDrawable()).getCreatedFromResId());
        logo = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.exhibitorLogo);
        assertEquals("images/circuit.png", logo.getTag());
        assertEquals(3L, tap(list, 0).getLongExtra("ID", 0));
    }

    @Test
    public void categoriesOpenTheirExhibitors() throws InterruptedException {
        ListView list = open(ExhibitorsFragmentActivity.class, "eventA", "Exhibitors", null);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("|All Exhibitors", row(list, 0, R.id.listSubtitleRowTitle));
        assertEquals("Exhibitor Categories|Hardware", row(list, 1, R.id.listSubtitleRowTitle));
        assertEquals("|Software", row(list, 2, R.id.listSubtitleRowTitle));
        assertEquals("|Services", row(list, 3, R.id.listSubtitleRowTitle));

        Intent software = tap(list, 2);
        assertLaunch(software, "Exhibitors", ExhibitorsFragmentActivity.class.getName());
        assertEquals("pc2", software.getStringExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID));
        assertEquals("Software", software.getStringExtra("activity_title"));
        Intent all = tap(list, 0);
        assertEquals("", all.getStringExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID));
        assertEquals("All Exhibitors", all.getStringExtra("activity_title"));

        ListView exhibitors = open(ExhibitorsFragmentActivity.class, software);
        assertEquals(2, exhibitors.getAdapter().getCount());
        assertEquals("A|Acme Robotics|101", row(exhibitors, 0, R.id.exhibitorRowCompany, R.id.exhibitorRowBooth));
        assertEquals("B|Blue Sky Software|205", row(exhibitors, 1, R.id.exhibitorRowCompany, R.id.exhibitorRowBooth));
        Intent details = tap(exhibitors, 1);
        assertLaunch(details, "ExhibitorDetails", DETAILS);
        assertEquals(2L, details.getLongExtra("ID", 0));

        exhibitors = open(ExhibitorsFragmentActivity.class, all);
        assertEquals(4, exhibitors.getAdapter().getCount());
        assertEquals("O|O'Brien Foods|", row(exhibitors, 2, R.id.exhibitorRowCompany, R.id.exhibitorRowBooth));
        assertEquals("Z|Zeta Consulting|120", row(exhibitors, 3, R.id.exhibitorRowCompany, R.id.exhibitorRowBooth));
    }

    @Test
    public void searchTypePicksTheExhibitorFilter() {
        TestData.openEvent("eventB");
        ParentRowCursorAdapter adapter = new ParentRowCursorAdapter(RuntimeEnvironment.getApplication(), null, R.layout.exhibitor_row, 1, true);
        String[][] cases = {{"kit", "Kit Makers Ltd 1"}, {"germ", "Breadboard Co 1"}, {"hall 2", "Kit Makers Ltd 1"}, {"3", "Kit Makers Ltd 1"},
                {"kits", "Breadboard Co 2"}};
        for (int type = 0; type < cases.length; type++) {
            adapter.setSearchType(type);
            Cursor cursor = adapter.runQueryOnBackgroundThread(cases[type][0]);
            cursor.moveToFirst();
            assertEquals(cases[type][1], cursor.getString(cursor.getColumnIndex("company")) + " " + cursor.getCount());
            cursor.close();
        }
    }
}
