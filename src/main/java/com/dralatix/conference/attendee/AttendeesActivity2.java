package com.dralatix.conference.attendee;

import android.app.Activity;

/** Marks by its class name whether AttendeeSearchActivity uses the messaging rows (AttendeeRowCursorAdapter2). */
public class AttendeesActivity2 extends Activity {
}
