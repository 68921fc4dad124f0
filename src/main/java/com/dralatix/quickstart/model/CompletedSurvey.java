/*
 * Reads the CompletedSurveys table, which links a survey session and an attendee to a state. The
 * state is stored as text and turned back into a SurveySession.SURVEY_STATE.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord.QueryBuilder;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Completed surveys of attendees. state is the name of a SurveySession.SURVEY_STATE (sent or pending).
 */
public class CompletedSurvey {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.CompletedSurveys.toString();

	/**
	 * Column names shared with the query builder below.
	 */
	public final static String SurveySessionId = "surveySessionId";
	public final static String AttendeeId = "attendeeId";
	public final static String State = "state";

	/**
	 * Returns the state of the attendee's completed survey for the session, or null when the
	 * attendee has not completed it.
	 */
	public static SurveySession.SURVEY_STATE getCompletedSurveyStateWithSurveySessionId(String surveySessionId, String attendeeId) {
		// Filters on both ids; no qmActive condition is applied.
		Cursor cursor = new QueryBuilder().setSelect(State).setFrom(TABLE_NAME)
				.setWhereClause(SurveySessionId, surveySessionId)
				.setWhereClause(AttendeeId, attendeeId)
				.execute();
		SurveySession.SURVEY_STATE state = null;
		if (cursor.moveToFirst()) {
			// valueOf needs the exact enum constant name; only the first matching row is read.
			state = SurveySession.SURVEY_STATE.valueOf(cursor.getString(0));
		}
		cursor.close();
		return state;
	}
}
