/*
 * Tests the exhibitor details screen for eventA. Each test launches the screen with an exhibitor
 * row id and keeps it in mActivity, which the text, visibility and tap helpers all read, so open
 * must run first. Exhibitor 1 has every field, so its test checks each section, the intents for
 * email, phone and website, and the log lines those taps write; exhibitor 3 has no optional field,
 * so its test checks that every optional section is gone.
 */
package com.dralatix.conference.exhibitor.details;

import static com.dralatix.TestData.extrasWithId;
import static com.dralatix.TestData.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorDetailsFragmentActivityTest {

    /**
     * Set by open; the helpers below fail with a NullPointerException if a test calls them before
     * open.
     */
    private Activity mActivity;

    @Before
    public void setUp() {
        TestData.openEvent("eventA");
    }

    private void open(long exhibitorRowId) {
        mActivity = launch(ExhibitorDetailsFragmentActivity.class, "ExhibitorDetails", extrasWithId(exhibitorRowId));
    }

    private String text(int id) {
        // Reads from the decor view, so the text is found whichever fragment holds it.
        return TestData.text(mActivity.getWindow().getDecorView(), id);
    }

    private int visibility(int id) {
        return mActivity.findViewById(id).getVisibility();
    }

    /** Taps the view and returns the intent it started. */
    private Intent tap(int id) {
        mActivity.findViewById(id).performClick();
        // getNextStartedActivity takes the oldest intent not yet read, so each tap's intent must
        // be read before the next tap.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void exhibitorWithEveryFieldShowsEverySection() {
        open(1);
        assertEquals("Acme Robotics", text(R.id.exhibitorName));
        assertEquals("101", text(R.id.boothNumber));
        // The address shows two lines: the street, then city, state, country and postal code.
        assertEquals("1 Acme Way\nSpringfield, IL USA 62701", text(R.id.address));
        // Contact name and title are joined with " - ".
        assertEquals("Ann Lee - CEO", text(R.id.exhibitorContactNameAndTitle));
        assertEquals(View.VISIBLE, visibility(R.id.exhibitorWebsiteHeading));
        assertEquals(View.VISIBLE, visibility(R.id.exhibitorContactHeading));
        assertEquals(View.VISIBLE, visibility(R.id.exhibitorLogo));
        // Email starts ACTION_SENDTO, the phone tap a "tel:" URI, and the website tap opens the
        // exhibitor's URL.
        assertEquals(Intent.ACTION_SENDTO, tap(R.id.exhibitorContactEmail).getAction());
        assertEquals("tel:555-0101", tap(R.id.exhibitorContactPhoneNumber).getDataString());
        assertEquals("http://www.acme.example", tap(R.id.exhibitorWebsiteUrl).getDataString());
        // each tap also tells the screen, which reports it
        assertTrue(ShadowLog.getLogsForTag("QuickAnalytics").stream().map(log -> log.msg).collect(Collectors.toList()).containsAll(Arrays.asList(
                "Exhibitors: compose:primary ax1", "Exhibitors: phone:primary ax1", "Exhibitors: website:primary ax1")));
        assertEquals(View.VISIBLE, visibility(R.id.exhibitorSurveysHeading));
        ViewGroup surveys = (ViewGroup) mActivity.findViewById(R.id.exhibitorSurveysContainer).findViewById(R.id.genericListLayout);
        // The survey section has a divider after its one row, so two children.
        assertEquals(2, surveys.getChildCount()); // one survey row and its divider
    }

    @Test
    public void exhibitorWithoutOptionalFieldsHidesTheirSections() {
        open(3);
        assertEquals("O'Brien Foods", text(R.id.exhibitorName));
        // Every optional section and its heading, all of which must be gone for an exhibitor
        // without those fields.
        int[] hidden = { R.id.boothNumberHeading, R.id.boothNumber, R.id.exhibitorDescriptionHeading, R.id.descriptionWebView,
                R.id.exhibitorAddressHeading, R.id.address, R.id.exhibitorWebsiteHeading, R.id.exhibitorWebsiteUrl,
                R.id.exhibitorContactHeading, R.id.exhibitorContactEmail, R.id.exhibitorContactPhoneNumber, R.id.exhibitorLogo,
                R.id.exhibitorSurveysHeading };
        for (int id : hidden) {
            // The view's resource name is the failure message, so a failing assertion names the
            // view that stayed visible.
            assertEquals(mActivity.getResources().getResourceEntryName(id), View.GONE, visibility(id));
        }
    }
}
