package com.dralatix.conference.survey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.quickstart.configuration.QMComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SurveysListFragment and PollsListFragment in their hosts, as the components "Surveys" and "Polls" of event A. */
@RunWith(RobolectricTestRunner.class)
public class SurveysFragmentsTest {

    private ListView open(String component) throws InterruptedException {
        TestData.openEvent("eventA");
        Intent intent = QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), null, component);
        Class<? extends Activity> host = "Surveys".equals(component) ? SurveysFragmentActivity.class : PollsFragmentActivity.class;
        mActivity = Robolectric.buildActivity(host, intent).setup().get();
        ListView list = (ListView) mActivity.findViewById(R.id.listView);
        // the loader runs on a background thread
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private Activity mActivity;

    @Test
    public void surveysFragmentShowsRowsAndMarks() throws InterruptedException {
        ListView list = open("Surveys");
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Booth Visit Feedback||image_arrow", SurveysActivityTest.row(list, 0));
        // completed by another attendee only
        assertEquals("Overall Event Feedback||image_arrow", SurveysActivityTest.row(list, 1));
        assertEquals("Session Feedback||grey image_indicator_check", SurveysActivityTest.row(list, 2));
        assertEquals("Session Feedback||image_arrow", SurveysActivityTest.row(list, 3));
        assertEquals(true, SurveysActivityTest.tapAsksDetails(mActivity, list, 1));
        assertEquals(false, SurveysActivityTest.tapAsksDetails(mActivity, list, 2));
    }

    @Test
    public void pollsFragmentShowsRowsAndMarks() throws InterruptedException {
        ListView list = open("Polls");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Favourite Topic||image_arrow", SurveysActivityTest.row(list, 0));
        assertEquals("Session Pace||grey image_pending", SurveysActivityTest.row(list, 1));
        assertEquals(true, SurveysActivityTest.tapAsksDetails(mActivity, list, 0));
        assertEquals(false, SurveysActivityTest.tapAsksDetails(mActivity, list, 1));
    }
}
