package com.dralatix.conference.event.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.map.details.InteractiveMapFragmentActivity;
import com.dralatix.quickstart.configuration.QMComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventDetailsFragmentActivityTest {

    @Before
    public void setUp() {
        TestData.openEvent("eventA");
    }

    private Activity open(long eventRowId) {
        Bundle extras = new Bundle();
        extras.putLong("ID", eventRowId);
        Intent intent = QMComponent.getLaunchIntent(RuntimeEnvironment.getApplication(), extras, "EventDetails");
        Activity activity = Robolectric.buildActivity(EventDetailsFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsInfoSpeakersSurveysAndTheMapButton() {
        Activity activity = open(1);
        assertEquals("Opening Keynote", text(activity.getWindow().getDecorView(), R.id.eventDetailsTitle));
        assertEquals("Main Hall - Convention Center", text(activity.getWindow().getDecorView(), R.id.eventDetailsLocation));

        ViewGroup speakers = (ViewGroup) activity.findViewById(R.id.eventSpeakersContainer).findViewById(R.id.genericListLayout);
        assertEquals(2, speakers.getChildCount());
        assertEquals("Grace Hopper", text(speakers.getChildAt(0), R.id.speakerRowName));
        assertEquals("Ada Lovelace", text(speakers.getChildAt(1), R.id.speakerRowName));
        assertEquals("Analytical Engines", text(speakers.getChildAt(1), R.id.speakerRowCompany));
        ViewGroup surveys = (ViewGroup) activity.findViewById(R.id.eventSurveysContainer).findViewById(R.id.genericListLayout);
        assertEquals(1, surveys.getChildCount());

        View map = activity.findViewById(R.id.eventDetailsMap);
        assertEquals(View.VISIBLE, map.getVisibility());
        map.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InteractiveMapFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5L, next.getLongExtra("ID", 0));
    }

    @Test
    public void hidesEmptySectionsAndTheMapButton() {
        Activity activity = open(3);
        assertEquals("Lunch & Networking", text(activity.getWindow().getDecorView(), R.id.eventDetailsTitle));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.eventSpeakersContainer)).getChildCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.eventSurveysContainer)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.eventDetailsMap).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.eventDetailsCostTextView).getVisibility());
    }
}
