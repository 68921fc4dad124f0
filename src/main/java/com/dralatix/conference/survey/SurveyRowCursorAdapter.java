/*
 * Binds one survey session row from a cursor: a time line and location from the linked event, a
 * title from the linked survey, and a background plus indicator image for the session's state.
 * Each bind builds a SurveySession from the cursor's current row, then looks up the Event and
 * Survey by their ids and invalidates both once the text is set. styleContents colours the three
 * text views held in fields, so it acts on whichever row was bound last.
 */
package com.dralatix.conference.survey;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

public class SurveyRowCursorAdapter extends QMCursorAdapter {

    private static final String TAG = SurveyRowCursorAdapter.class.getSimpleName();
    /**
     * These view fields are overwritten on every bindContents call and refer only to the last
     * bound row.
     */
    protected TextView mTitleTextView;
    protected TextView mTimeTextView;
    protected TextView mLocationTextView;
    protected ImageView mRowCompleteInd;

    public SurveyRowCursorAdapter(Context context, Cursor c, int rowViewResourceId, boolean allowListItemClickAnalytics) {
        super(context, c, rowViewResourceId, allowListItemClickAnalytics);
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {


        // Reads the row the cursor is currently positioned on for this view.
        SurveySession surveySession = new SurveySession(cursor);

        // Find fields to populate in inflated template
        mTimeTextView = (TextView) view.findViewById(R.id.surveyRowTime);
        mTitleTextView = (TextView) view.findViewById(R.id.surveyRowTitle);
        mLocationTextView = (TextView) view.findViewById(R.id.surveyRowLocation);
        mRowCompleteInd = (ImageView) view.findViewById(R.id.surveyRowCompleteInd);
        // A NullPointerException anywhere in the lookups or formatting skips the rest of the text
        // setup and leaves the text views as they were; the state marking below still runs.
        try {

            Event event = new Event(surveySession.getString("eventId"));
            String eventDate = DateTimeExtensions.formatDateString(event.getString("eventDate"), "MMM d");
            String startTime = DateTimeExtensions.formatTime(event.getString("startTime"));
            String endTime = DateTimeExtensions.formatTime(event.getString("endTime"));

            Survey survey = new Survey(surveySession.getString("surveyId"));
            String surveyTitle = survey.getString("title");
            // Example: date D, start S and end E produce "D - S - E". An empty date clears the
            // whole line, even when times exist.
            if (!eventDate.equals("")) {
                TextUtility.setText(mTimeTextView, eventDate + " - " + startTime + " - " + endTime);
            } else {
                TextUtility.setText(mTimeTextView, "");
            }
            TextUtility.setText(mTitleTextView, surveyTitle);
            TextUtility.setText(mLocationTextView, event.getString("location"));
            event.invalidate();
            survey.invalidate();
        } catch (NullPointerException e) {
        }

        // Mark the row according to the survey state
        SurveySession.SURVEY_STATE state = surveySession.getState(null);
        // sent and pending both get a light grey background, with a check or a pending image. Any
        // other state, including null, gets the list selector and an arrow. The indicator is made
        // visible in every branch.
        if (SurveySession.SURVEY_STATE.sent.equals(state)) {
            view.setBackgroundColor(Color.LTGRAY);
            mRowCompleteInd.setVisibility(View.VISIBLE);
            mRowCompleteInd.setImageResource(R.drawable.image_indicator_check);
        } else if (SurveySession.SURVEY_STATE.pending.equals(state)) {
            view.setBackgroundColor(Color.LTGRAY);
            mRowCompleteInd.setVisibility(View.VISIBLE);
            mRowCompleteInd.setImageResource(R.drawable.image_pending);
        } else {
            view.setBackgroundResource(R.drawable.list_row_selector);
            mRowCompleteInd.setVisibility(View.VISIBLE);
            mRowCompleteInd.setImageResource(R.drawable.image_arrow);
        }
    }

    @Override
    protected void styleContents() {
        
        TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getPrimaryColor());

        TextUtility.setTextColor(mTimeTextView, QMDefaultStyleSheet.getSecondaryColor());

        TextUtility.setTextColor(mLocationTextView, QMDefaultStyleSheet.getSecondaryColor());

    }
}
