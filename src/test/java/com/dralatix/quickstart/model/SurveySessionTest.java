/*
 * Reads survey and poll sessions through SurveySession's category and link queries on event B,
 * comparing objectIds in cursor order. On event A it checks each session's state and completion,
 * both for the current attendee and for a named attendee.
 */
package com.dralatix.quickstart.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dralatix.TestData;
import com.dralatix.conference.survey.details.SurveyFactory.SURVEYS_CATEGORY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The six categories' queries, the links and the completion states, on the sample events. */
@RunWith(RobolectricTestRunner.class)
public class SurveySessionTest {

    /**
     * Builds one SurveySession per row position, then closes the cursor, so each query's cursor is
     * used only once. A cursor with no rows gives an empty list.
     */
    private static List<String> ids(Cursor cursor) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < cursor.getCount(); i++) {
            ids.add(new SurveySession(cursor, i).getObjectId());
        }
        cursor.close();
        return ids;
    }

    @Test
    public void categoryQueries() {
        TestData.openEvent("eventB");
        // The expected order is bss1, bss4, bss2, bss3, which is not id order, so it checks the
        // query's own ordering.
        assertEquals(Arrays.asList("bss1", "bss4", "bss2", "bss3"), ids(SurveySession.getAllSurveySessions()));
        assertEquals(Arrays.asList("bsp2", "bsp1"), ids(SurveySession.getAllPollSessions()));
        assertEquals(Arrays.asList("bss1"), ids(SurveySession.getGeneralSurveySessions()));
        // Event B has no general polls, so this query returns an empty cursor.
        assertEquals(Arrays.asList(), ids(SurveySession.getGeneralPollSessions()));
        assertEquals(Arrays.asList("bss2", "bss3"), ids(SurveySession.getEventSurveySessions()));
        assertEquals(Arrays.asList("bsp1"), ids(SurveySession.getEventPollSessions()));
        assertEquals(Arrays.asList("bss2"), ids(SurveySession.getSurveyEventLinksByEventId("be2")));
        assertEquals(Arrays.asList("bsp2"), ids(SurveySession.getSurveyEventLinksByExhibitorId("bx2")));
        // An empty event id gives the general heading; with an event id ("be2") the heading is
        // "Session Surveys".
        assertEquals("General Polls", SurveySession.getSurveyHeaderType("bp2", ""));
        assertEquals("Session Surveys", SurveySession.getSurveyHeaderType("bs1", "be2"));
        assertEquals(SURVEYS_CATEGORY.session_poll, SURVEYS_CATEGORY.getType("session_poll"));
        // getType(null) returns unknown rather than throwing.
        assertEquals(SURVEYS_CATEGORY.unknown, SURVEYS_CATEGORY.getType(null));
    }

    @Test
    public void statesOfTheCurrentAttendee() {
        TestData.openEvent("eventA");
        Cursor cursor = SurveySession.getAllSurveySessions();
        // Rows 1 and 2 of all survey sessions are read here. These objects are used only after
        // their cursor is closed, so they must not read from it after construction.
        SurveySession general = new SurveySession(cursor, 1);
        SurveySession sent = new SurveySession(cursor, 2);
        cursor.close();
        // The cursor variable is reused so that the poll cursor can be closed on the next line.
        SurveySession pending = new SurveySession(cursor = SurveySession.getAllPollSessions(), 1);
        cursor.close();
        // null stands for the current attendee, as the general session's case below shows.
        assertEquals(SurveySession.SURVEY_STATE.sent, sent.getState(null));
        assertEquals(SurveySession.SURVEY_STATE.pending, pending.getState(null));
        // A pending session still counts as completed.
        assertTrue(pending.isCompleted(""));
        // completed by another attendee only
        assertNull(general.getState(null));
        assertFalse(general.isCompleted(""));
        // When the attendee id "aat2" is passed, that attendee's state is read instead, and their
        // answer shows as sent.
        assertEquals(SurveySession.SURVEY_STATE.sent, general.getState("aat2"));
        assertTrue(sent.isEventSurveySession());
        assertFalse(general.isEventSurveySession());
    }
}
