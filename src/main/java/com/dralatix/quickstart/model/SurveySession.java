/*
 * Queries survey sessions, the rows that offer a survey or poll generally, for an event, or for an
 * exhibitor. All the public list methods go through getSessions, which joins Surveys to pick
 * surveys or polls and Events for sorting, with an optional SQL condition taken from HAS_EVENT or
 * GENERAL. The per-row methods read a session's eventId and ask CompletedSurvey for an attendee's
 * completion state.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A survey offered generally (no eventId and no exhibitorId), for one event (eventId) or for one
 * exhibitor (exhibitorId). The lists of sessions put the general and exhibitor sessions first,
 * then the event sessions by date and time.
 */
public class SurveySession extends ActiveRecord {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.SurveySessions.toString();

	public final static String SurveyId = "surveyId";
	public final static String EventId = "eventId";
	public final static String ExhibitorId = "exhibitorId";

	/** State of a completed survey: sent to the server, or waiting to be sent. */
	public enum SURVEY_STATE {
		sent, pending
	}

	/**
	 * ifnull turns a NULL eventId into '', so NULL and empty count alike; the column is qualified
	 * because the Events join also uses an eventId column.
	 */
	private final static String HAS_EVENT = "ifnull(" + TABLE_NAME + "." + EventId + ", '') <> ''";
	/**
	 * True only when both eventId and exhibitorId are NULL or empty, so exhibitor sessions are
	 * left out of the general lists.
	 */
	private final static String GENERAL = "ifnull(" + TABLE_NAME + "." + EventId + ", '') = '' and ifnull("
			+ TABLE_NAME + "." + ExhibitorId + ", '') = ''";

	public SurveySession(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public SurveySession(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	public static Cursor getAllSurveySessions() {
		return getSessions(Survey.TYPE_SURVEY, null);
	}

	public static Cursor getAllPollSessions() {
		return getSessions(Survey.TYPE_POLL, null);
	}

	public static Cursor getGeneralSurveySessions() {
		return getSessions(Survey.TYPE_SURVEY, GENERAL);
	}

	public static Cursor getGeneralPollSessions() {
		return getSessions(Survey.TYPE_POLL, GENERAL);
	}

	public static Cursor getEventSurveySessions() {
		return getSessions(Survey.TYPE_SURVEY, HAS_EVENT);
	}

	public static Cursor getEventPollSessions() {
		return getSessions(Survey.TYPE_POLL, HAS_EVENT);
	}

	/**
	 * Active sessions of the surveys of one type, limited by the condition when it is not null.
	 */
	private static Cursor getSessions(String surveyType, String condition) {
		// The inner join drops sessions whose survey row is missing, while the left outer join
		// keeps sessions with no matching event, whose event columns are then NULL.
		QueryBuilder query = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Survey.TABLE_NAME, SurveyId)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, EventId)
				.setWhereClause(Survey.TABLE_NAME, Survey.Type, surveyType)
				.setWhereClause(TABLE_NAME, "qmActive", "1");
		if (condition != null) {
			query.setWhere(condition);
		}
		// HAS_EVENT sorts as 0 or 1, so sessions without an event come first. A general survey
		// titled Zeta precedes an event survey on the earliest date, and sessions without an
		// event, having NULL date and time, fall through to title order.
		return query.setOrderBy(HAS_EVENT, Event.TABLE_NAME + ".eventDate", Event.TABLE_NAME + ".startTime",
				lowerFunction(Survey.TABLE_NAME + "." + Survey.Title)).execute();
	}

	/**
	 * Active sessions (surveys and polls) of one event.
	 */
	public static Cursor getSurveyEventLinksByEventId(String eventId) {
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause(EventId, eventId)
				.setWhereClause("qmActive", "1")
				.execute();
	}

	/**
	 * Active sessions (surveys and polls) of one exhibitor.
	 */
	public static Cursor getSurveyEventLinksByExhibitorId(String exhibitorId) {
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause(ExhibitorId, exhibitorId)
				.setWhereClause("qmActive", "1")
				.execute();
	}

	/**
	 * Section header of a session's row: "General" or "Session" (when it has an eventId), then
	 * "Surveys" or "Polls".
	 */
	public static String getSurveyHeaderType(String surveyId, String eventId) {
		// A Survey record is built only to read its type; any type other than poll gives
		// "Surveys".
		Survey survey = new Survey(surveyId);
		String kind = Survey.TYPE_POLL.equals(survey.getString(Survey.Type)) ? "Polls" : "Surveys";
		survey.invalidate();
		// A whitespace-only eventId counts as none: a poll with eventId "e1" gives "Session
		// Polls", and one with "  " gives "General Polls".
		return (hasText(eventId) ? "Session " : "General ") + kind;
	}

	/**
	 * State of the attendee's completed survey for this session; null when not completed. A null
	 * or empty attendeeId means the current user.
	 */
	public SURVEY_STATE getState(String attendeeId) {
		// TextUtils.isEmpty catches only null and "", so a blank "  " attendeeId is passed on as
		// given.
		if (TextUtils.isEmpty(attendeeId)) {
			attendeeId = User.getUserAttendeeId();
		}
		return CompletedSurvey.getCompletedSurveyStateWithSurveySessionId(getObjectId(), attendeeId);
	}

	/**
	 * True when the attendee (empty: the current user) has completed this session, sent or pending.
	 */
	public boolean isCompleted(String attendeeId) {
		return getState(attendeeId) != null;
	}

	public boolean isEventSurveySession() {
		// Same rule as the header text: a whitespace-only eventId makes this false.
		return hasText(getString(EventId));
	}

	private static boolean hasText(String value) {
		return value != null && value.trim().length() > 0;
	}
}
