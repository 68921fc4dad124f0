/*
 * Tests the exhibitor lists: the A to Z list for eventB, the by-category list with logos, the logo
 * adapter with a recycled row view, and eventA's category list, which reopens the same screen
 * filtered by category. The logo tests point exhibitor 1's imageUrl at a test server from TestData
 * and stop it in a finally block, so a failed assertion still shuts it down. Rows are read with
 * row(), whose first field is the letter header and whose later fields are the given text views.
 */
package com.dralatix.conference.exhibitor;

import static com.dralatix.TestData.assertLaunch;
import static com.dralatix.TestData.open;
import static com.dralatix.TestData.row;
import static com.dralatix.TestData.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowHeaderAdapterWithLogo;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Exhibitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The exhibitor screens as components of the sample events. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsScreensTest {

    /**
     * The details screen is named by class name, matched against the component of each tap's
     * intent.
     */
    private static final String DETAILS = "com.dralatix.conference.exhibitor.details.ExhibitorDetailsFragmentActivity";

    @Test
    public void exhibitorsActivityListsCompaniesAtoZUnderLetterHeaders() {
        ListView list = open(ExhibitorsActivity.class, "eventB", "Exhibitors", null);
        assertEquals(3, list.getAdapter().getCount());
        // Each row reads as header letter, company, booth number.
        assertEquals("B|Breadboard Co|7", row(list, 0, R.id.exhibitorRowCompany, R.id.exhibitorRowBooth));
        assertEquals("C|Circuit City Supply|12", row(list, 1, R.id.exhibitorRowCompany, R.id.exhibitorRowBooth));
        assertEquals("K|Kit Makers Ltd|34", row(list, 2, R.id.exhibitorRowCompany, R.id.exhibitorRowBooth));
        // Row 1 is "Circuit City Supply", whose row id is 1.
        Intent intent = tap(list, 1);
        assertLaunch(intent, "ExhibitorDetails", DETAILS);
        assertEquals(1L, intent.getLongExtra("ID", 0));
    }

    /** Logos: the default one without an image URL, the server's image with one (as the server sends it). */
    @Test
    public void withLogoListsByCategoryWithLogoOrDefault() throws Exception {
        TestData.openEvent("eventB");
        ContentValues logo = new ContentValues();
        // startServer gives the server's base address; only exhibitor 1 gets an image URL.
        logo.put("imageUrl", TestData.startServer() + "/images/circuit.png");
        Database.getDatabase().update("Exhibitors", logo, "_id = 1", null);
        try {
            ListView list = open(ExhibitorsActivityWithLogo.class,
                    QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), null, "ExhibitorsByCategory"));
            // The title comes from the "ExhibitorsByCategory" component.
            assertEquals("Exhibitors by Category", ((Activity) list.getContext()).getTitle());
            assertEquals("B|Breadboard Co", row(list, 0, R.id.exhibitorRowCompany));
            assertEquals("C|Circuit City Supply", row(list, 1, R.id.exhibitorRowCompany));
            assertEquals("K|Kit Makers Ltd", row(list, 2, R.id.exhibitorRowCompany));
            // logo() builds a new row view each call, so the two ImageViews share nothing.
            ImageView noUrl = logo(list, 0), withUrl = logo(list, 1);
            // With no image URL the logo is the default drawable resource.
            assertEquals(R.drawable.image_exhibitor_default, shadowOf(noUrl.getDrawable()).getCreatedFromResId());
            // The server image arrives asynchronously, so this waits until the view has a
            // drawable.
            TestData.await(() -> withUrl.getDrawable() != null);
            // -1 means the drawable was not made from a resource id, so it is the server's image
            // and not the default.
            assertEquals(-1, shadowOf(withUrl.getDrawable()).getCreatedFromResId());
            // Row 0 is "Breadboard Co", whose row id is 3.
            assertEquals(3L, tap(list, 0).getLongExtra("ID", 0));
        } finally {
            TestData.stopServer();
        }
    }

    /** By category, then company; a row view whose logo is still loading, bound again to an exhibitor without one, keeps the default. */
    @Test
    public void byCategoryCompanyRecycledLogoRowKeepsDefault() throws Exception {
        TestData.openEvent("eventA");
        ContentValues logo = new ContentValues();
        logo.put("imageUrl", TestData.startServer() + "/images/acme.png?recycled");
        Database.getDatabase().update("Exhibitors", logo, "_id = 1", null);
        try {
            // Sorted by category and then company, so "Blue Sky Software" comes last even though
            // its letter would place it second.
            assertEquals(Arrays.asList("Acme Robotics", "O'Brien Foods", "Zeta Consulting", "Blue Sky Software"),
                    TestData.column(Exhibitor.getExhibitorsListSortedByCategoryCompany(), "company"));
            Cursor cursor = Exhibitor.getExhibitorsListSortedByCategoryCompany();
            ListView list = new ListView(RuntimeEnvironment.getApplication());
            list.setAdapter(new ExhibitorRowHeaderAdapterWithLogo(list.getContext(), R.layout.exhibitor_row_with_logo,
                    R.layout.header_row, Exhibitor.getExhibitors(cursor), false, Exhibitor.class, list));
            // The cursor is closed before any row is drawn, so the adapter must work from the list
            // of exhibitors already read from it.
            cursor.close();
            // Row 0, exhibitor 1 with a URL, starts a logo load into this new view.
            View recycled = list.getAdapter().getView(0, null, list);
            // A second, separate view for row 0, used only to know when its download has finished.
            ImageView loaded = logo(list, 0);
            // The first view is bound again to row 1, which has no URL, while its earlier load is
            // still pending.
            list.getAdapter().getView(1, recycled, list);
            TestData.await(() -> loaded.getDrawable() != null);
            ImageView noUrl = (ImageView) recycled.findViewById(R.id.exhibitorLogo);
            // The rebound view must still show the default logo; the late image must not land on
            // it.
            assertEquals(R.drawable.image_exhibitor_default, shadowOf(noUrl.getDrawable()).getCreatedFromResId());
        } finally {
            TestData.stopServer();
        }
    }

    private static ImageView logo(ListView list, int position) {
        return (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.exhibitorLogo);
    }

    @Test
    public void categoriesOpenTheirExhibitors() {
        ListView list = open(ExhibitorsFragmentActivity.class, "eventA", "Exhibitors", null);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("|All Exhibitors", row(list, 0, R.id.listSubtitleRowTitle));
        assertEquals("Exhibitor Categories|Hardware", row(list, 1, R.id.listSubtitleRowTitle));
        assertEquals("|Software", row(list, 2, R.id.listSubtitleRowTitle));
        assertEquals("|Services", row(list, 3, R.id.listSubtitleRowTitle));

        // Row 2 is the "Software" category, id "pc2".
        Intent software = tap(list, 2);
        assertLaunch(software, "Exhibitors", ExhibitorsFragmentActivity.class.getName());
        assertEquals("pc2", software.getStringExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID));
        assertEquals("Software", software.getStringExtra("activity_title"));
        Intent all = tap(list, 0);
        // "All Exhibitors" sends an empty id rather than none.
        assertEquals("", all.getStringExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID));
        assertEquals("All Exhibitors", all.getStringExtra("activity_title"));

        // Reopening the screen with the tapped intent lists only that category's exhibitors.
        ListView exhibitors = open(ExhibitorsFragmentActivity.class, software);
        assertEquals(2, exhibitors.getAdapter().getCount());
        assertEquals("A|Acme Robotics|101", row(exhibitors, 0, R.id.exhibitorRowCompany, R.id.exhibitorRowBooth));
        assertEquals("B|Blue Sky Software|205", row(exhibitors, 1, R.id.exhibitorRowCompany, R.id.exhibitorRowBooth));
        // Row 1 is "Blue Sky Software", row id 2.
        Intent details = tap(exhibitors, 1);
        assertLaunch(details, "ExhibitorDetails", DETAILS);
        assertEquals(2L, details.getLongExtra("ID", 0));

        exhibitors = open(ExhibitorsFragmentActivity.class, all);
        assertEquals(4, exhibitors.getAdapter().getCount());
        // "O'Brien Foods" has no booth, so the field after the last "|" is empty.
        assertEquals("O|O'Brien Foods|", row(exhibitors, 2, R.id.exhibitorRowCompany, R.id.exhibitorRowBooth));
        assertEquals("Z|Zeta Consulting|120", row(exhibitors, 3, R.id.exhibitorRowCompany, R.id.exhibitorRowBooth));
    }
}
