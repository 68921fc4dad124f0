/*
 * Opens the survey and poll lists and turns each row into one "title|header|mark" string. It reads
 * the section header only when visible, the light grey background of the mark's parent, and the
 * resource entry name the mark's drawable was created from. assertNothingAsked checks that a row
 * tap starts nothing and writes no QMComponent log. This lets completed rows be told apart from
 * open ones, whose tap reaches the unconfigured SurveyDetails. The last test only destroys the
 * fragment host while its list is loading.
 */
package com.dralatix.conference.survey;

import static com.dralatix.TestData.assertNotConfigured;
import static com.dralatix.TestData.open;
import static com.dralatix.TestData.tap;
import static com.dralatix.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.quickstart.configuration.QMComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** SurveysActivity as the components of event B, one per SettingKey; SurveysListFragment and PollsListFragment in their hosts in event A. */
@RunWith(RobolectricTestRunner.class)
public class SurveysScreensTest {

    /** "title|header|mark" of a row: header "" when hidden, mark "grey " + drawable name or the drawable name. */
    private static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        View header = view.findViewById(R.id.sectionHeaderTextView);
        ImageView mark = (ImageView) view.findViewById(R.id.surveyRowCompleteInd);
        // The grey colour is set on the mark's parent view, not on the mark image.
        Drawable background = ((View) mark.getParent()).getBackground();
        // Only a plain ColorDrawable in Color.LTGRAY counts as grey; any other background prints
        // no "grey ".
        boolean grey = background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == Color.LTGRAY;
        return ((TextView) view.findViewById(R.id.surveyRowTitle)).getText() + "|"
                + (header.getVisibility() == View.VISIBLE ? ((TextView) header).getText() : "") + "|"
                + (grey ? "grey " : "") + RuntimeEnvironment.getApplication().getResources()
                        .getResourceEntryName(shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /** Taps the row of a completed survey: the screen asks for nothing ("SurveyDetails" is not configured, so an asking tap logs). */
    private static void assertNothingAsked(ListView list, int position) {
        assertNull(tap(list, position));
        // An empty QMComponent log shows that the tap did not try to open the unconfigured
        // SurveyDetails at all.
        assertTrue(ShadowLog.getLogsForTag("QMComponent").isEmpty());
    }

    @Test
    public void allSurveysShowHeadersAndMarks() {
        ListView list = open(SurveysActivity.class, "eventB", "AllSurveys", null);
        assertEquals(4, list.getAdapter().getCount());
        // A header shows only on the first row of a section; "Stand Feedback" follows under the
        // same header with an empty header field.
        assertEquals("Event Feedback|General Surveys|image_arrow", row(list, 0));
        assertEquals("Stand Feedback||image_arrow", row(list, 1));
        // Two rows with one title differ in their mark: one grey with a check, one grey and
        // pending.
        assertEquals("Lab Feedback|Session Surveys|grey image_indicator_check", row(list, 2));
        assertEquals("Lab Feedback||grey image_pending", row(list, 3));
        assertEquals("Soldering Lab", text(list.getAdapter().getView(2, null, list), R.id.surveyRowLocation));
        // An open survey's tap goes to SurveyDetails, which is not configured here.
        assertNotConfigured(list, 0, "SurveyDetails");
        assertNothingAsked(list, 2);
        assertNothingAsked(list, 3);
    }

    @Test
    public void allPollsWithoutHeaders() {
        Bundle extras = new Bundle();
        // With showHeaders false, no row of AllPolls shows a section header.
        extras.putBoolean("showHeaders", false);
        ListView list = open(SurveysActivity.class, "eventB", "AllPolls", extras);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Kit Rating||image_arrow", row(list, 0));
        assertEquals("Next Lab Topic||image_arrow", row(list, 1));
    }

    @Test
    public void emptyCategoryShowsPictureAndMessage() {
        // The list's context is the hosting activity, whose empty views are then read.
        Activity activity = (Activity) open(SurveysActivity.class, "eventB", "GeneralPolls", null).getContext();
        // With no rows, the list is gone and the empty picture and message are shown instead.
        assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());
        ImageView picture = (ImageView) activity.findViewById(R.id.emptyImageView);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(R.drawable.bg_polls, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals("There are no General Polls yet.", text(activity.getWindow().getDecorView(), R.id.emptyTitleTextView));
    }

    @Test
    public void surveysFragmentShowsRowsAndMarks() {
        // The host loads the same kind of list through SurveysListFragment in event A.
        ListView list = open(SurveysFragmentActivity.class, "eventA", "Surveys", null);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Booth Visit Feedback||image_arrow", row(list, 0));
        // completed by another attendee only
        assertEquals("Overall Event Feedback||image_arrow", row(list, 1));
        assertEquals("Session Feedback||grey image_indicator_check", row(list, 2));
        assertEquals("Session Feedback||image_arrow", row(list, 3));
        // Row 1 is open for this attendee, so its tap asks for SurveyDetails.
        assertNotConfigured(list, 1, "SurveyDetails");
        assertNothingAsked(list, 2);
    }

    @Test
    public void pollsFragmentShowsRowsAndMarks() {
        ListView list = open(PollsFragmentActivity.class, "eventA", "Polls", null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Favourite Topic||image_arrow", row(list, 0));
        assertEquals("Session Pace||grey image_pending", row(list, 1));
        // An open poll asks for SurveyDetails, and the pending one asks for nothing.
        assertNotConfigured(list, 0, "SurveyDetails");
        assertNothingAsked(list, 1);
    }

    /** Started, then closed while its list still loads. */
    @Test
    public void pollsFragmentClosedBeforeItsListLoads() {
        TestData.openEvent("eventA");
        // The activity is destroyed without idling, while its load is still pending; the test
        // passes as long as nothing throws.
        Robolectric.buildActivity(PollsFragmentActivity.class,
                QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), null, "Polls")).create().start().destroy();
    }
}
