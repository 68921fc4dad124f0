package com.dralatix.quickstart.model;

/**
 * Stand-in for the signed-in user (sign-in is not rebuilt): the attendee id is the event's
 * Literals value under the key "attendeeId".
 */
public class User {

	private final static String ATTENDEE_ID_KEY = "attendeeId";

	public static String getUserAttendeeId() {
		return Literal.getLiteralStringByKey(ATTENDEE_ID_KEY);
	}
}
