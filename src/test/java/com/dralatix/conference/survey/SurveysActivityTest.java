package com.dralatix.conference.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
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

/** SurveysActivity as the components of event B, one per SettingKey. */
@RunWith(RobolectricTestRunner.class)
public class SurveysActivityTest {

    private Activity open(String component, Bundle extras) {
        TestData.openEvent("eventB");
        Intent intent = QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), extras, component);
        Activity activity = Robolectric.buildActivity(SurveysActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** "title|header|mark" of a row: header "" when hidden, mark "grey " + drawable name or the drawable name. */
    static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        View header = view.findViewById(R.id.sectionHeaderTextView);
        ImageView mark = (ImageView) view.findViewById(R.id.surveyRowCompleteInd);
        Drawable background = ((View) mark.getParent()).getBackground();
        boolean grey = background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == Color.LTGRAY;
        return ((TextView) view.findViewById(R.id.surveyRowTitle)).getText() + "|"
                + (header.getVisibility() == View.VISIBLE ? ((TextView) header).getText() : "") + "|"
                + (grey ? "grey " : "") + RuntimeEnvironment.getApplication().getResources()
                        .getResourceEntryName(shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /** Taps the row; true when the screen asked for "SurveyDetails" (not configured: nothing starts). */
    static boolean tapAsksDetails(Activity activity, ListView list, int position) {
        ShadowLog.clear();
        list.performItemClick(null, position, position);
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QMComponent")) {
            if (item.msg.endsWith(": SurveyDetails")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void allSurveysShowHeadersAndMarks() {
        Activity activity = open("AllSurveys", null);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Event Feedback|General Surveys|image_arrow", row(list, 0));
        assertEquals("Stand Feedback||image_arrow", row(list, 1));
        assertEquals("Lab Feedback|Session Surveys|grey image_indicator_check", row(list, 2));
        assertEquals("Lab Feedback||grey image_pending", row(list, 3));
        View eventRow = list.getAdapter().getView(2, null, list);
        assertEquals("Soldering Lab", ((TextView) eventRow.findViewById(R.id.surveyRowLocation)).getText().toString());
        assertEquals(true, tapAsksDetails(activity, list, 0));
        assertEquals(false, tapAsksDetails(activity, list, 2));
        assertEquals(false, tapAsksDetails(activity, list, 3));
    }

    @Test
    public void allPollsWithoutHeaders() {
        Bundle extras = new Bundle();
        extras.putBoolean("showHeaders", false);
        Activity activity = open("AllPolls", extras);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Kit Rating||image_arrow", row(list, 0));
        assertEquals("Next Lab Topic||image_arrow", row(list, 1));
    }

    @Test
    public void emptyCategoryShowsPictureAndMessage() {
        Activity activity = open("GeneralPolls", null);
        assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());
        ImageView picture = (ImageView) activity.findViewById(R.id.emptyImageView);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(R.drawable.bg_polls, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals("There are no General Polls yet.",
                ((TextView) activity.findViewById(R.id.emptyTitleTextView)).getText().toString());
    }
}
