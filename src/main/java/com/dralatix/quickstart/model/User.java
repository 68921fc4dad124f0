/* Stand-in for the signed-in user (not part of the app; sign-in is not rebuilt): the attendee id is the
 * event's Literals value under the key "attendeeId". */
package com.dralatix.quickstart.model;

public class User {

	private final static String ATTENDEE_ID_KEY = "attendeeId";

	/**
	 * Reads the Literals string under attendeeId; SurveySession.getState falls back to it when
	 * given no attendee id.
	 */
	public static String getUserAttendeeId() {
		return Literal.getLiteralStringByKey(ATTENDEE_ID_KEY);
	}
}
