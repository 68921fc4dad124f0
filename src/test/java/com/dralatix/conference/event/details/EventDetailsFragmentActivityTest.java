/*
 * Tests the event details screen for eventA, launched with an event row id in the extras. Event 1
 * has speakers, one survey and a map link, so one test checks those sections and the intent the
 * map button starts; event 3 has none of these, so the other checks that its sections stay empty
 * and that the map button and cost text are hidden.
 */
package com.dralatix.conference.event.details;

import static com.dralatix.TestData.extrasWithId;
import static com.dralatix.TestData.launch;
import static com.dralatix.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.map.details.InteractiveMapFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventDetailsFragmentActivityTest {

    @Before
    public void setUp() {
        TestData.openEvent("eventA");
    }

    @Test
    public void showsInfoSpeakersSurveysAndTheMapButton() {
        Activity activity = launch(EventDetailsFragmentActivity.class, "EventDetails", extrasWithId(1));
        // Reading from the decor view finds the text wherever in the window's view tree it sits.
        assertEquals("Opening Keynote", text(activity.getWindow().getDecorView(), R.id.eventDetailsTitle));
        assertEquals("Main Hall - Convention Center", text(activity.getWindow().getDecorView(), R.id.eventDetailsLocation));

        // Each section inflates a genericListLayout inside its container, and the rows are counted
        // in that layout.
        ViewGroup speakers = (ViewGroup) activity.findViewById(R.id.eventSpeakersContainer).findViewById(R.id.genericListLayout);
        assertEquals(2, speakers.getChildCount());
        assertEquals("Grace Hopper", text(speakers.getChildAt(0), R.id.speakerRowName));
        assertEquals("Ada Lovelace", text(speakers.getChildAt(1), R.id.speakerRowName));
        assertEquals("Analytical Engines", text(speakers.getChildAt(1), R.id.speakerRowCompany));
        ViewGroup surveys = (ViewGroup) activity.findViewById(R.id.eventSurveysContainer).findViewById(R.id.genericListLayout);
        assertEquals(1, surveys.getChildCount());
        assertEquals("Session Feedback", text(surveys.getChildAt(0), R.id.surveyRowTitle));
        // The survey row's time view is gone for this survey.
        assertEquals(View.GONE, surveys.getChildAt(0).findViewById(R.id.surveyRowTime).getVisibility());

        View map = activity.findViewById(R.id.eventDetailsMap);
        assertEquals(View.VISIBLE, map.getVisibility());
        map.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InteractiveMapFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The map screen receives 5 as its "ID", not the event's row id 1.
        assertEquals(5L, next.getLongExtra("ID", 0));
    }

    @Test
    public void hidesEmptySectionsAndTheMapButton() {
        Activity activity = launch(EventDetailsFragmentActivity.class, "EventDetails", extrasWithId(3));
        assertEquals("Lunch & Networking", text(activity.getWindow().getDecorView(), R.id.eventDetailsTitle));
        // For event 3 the containers have no children at all, not even an empty list layout.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.eventSpeakersContainer)).getChildCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.eventSurveysContainer)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.eventDetailsMap).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.eventDetailsCostTextView).getVisibility());
    }
}
