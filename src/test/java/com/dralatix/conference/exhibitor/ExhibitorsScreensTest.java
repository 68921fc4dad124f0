package com.dralatix.conference.exhibitor;

import static com.dralatix.TestData.assertLaunch;
import static com.dralatix.TestData.open;
import static com.dralatix.TestData.row;
import static com.dralatix.TestData.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The exhibitor screens as components of the sample events. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsScreensTest {

    private static final String DETAILS = "com.dralatix.conference.exhibitor.details.ExhibitorDetailsFragmentActivity";

    @Test
    public void exhibitorsActivityListsCompaniesAtoZUnderLetterHeaders() {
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
    public void withLogoListsByCategoryWithDefaultLogo() {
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
    public void categoriesOpenTheirExhibitors() {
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
}
