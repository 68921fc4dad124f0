/*
 * Lists the surveys linked to one event, reusing ParentActivity's click, receiver and layout
 * handling but binding a cursor adapter instead of the category-based list. The event's row id
 * arrives as the "ID" extra and is turned into the eventId string used for the query. Because this
 * override never calls the parent's bindListViewContents, the parent's row list stays null, and
 * taps take its cursor branch.
 */
package com.dralatix.conference.survey;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.SurveySession;

public class EventSurveysFragment extends ParentActivity {
    private SurveyRowCursorAdapter cursorAdapter;
    /**
     * Stays empty when no extras arrive, and the query then runs with "".
     */
    private String eventId = "";
    private Cursor mCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.list_view_sticky);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            long eventRowId = extras.getLong("ID");
            Event event = new Event(eventRowId);
            this.eventId = event.getString("eventId");
            // The Event is only needed to read eventId, so it is invalidated straight away.
            event.invalidate();
        }
        setupActivity();
        setRowContentView(R.layout.event_survey_row);
    }

    @Override
    protected void setBackground() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void bindListViewContents(int rowViewResourceId) {
        mCursor = SurveySession.getSurveyEventLinksByEventId(eventId);
        super.showCursorCount(mCursor, "Surveys");
        // The click listener set below reads the tapped row back as a Cursor from this adapter.
        cursorAdapter = new SurveyRowCursorAdapter(this, mCursor, rowViewResourceId, true);
        setListAdapter(cursorAdapter, "No Surveys Found");
        mListView.setOnItemClickListener(getItemClickListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cursorAdapter is created in bindListViewContents; refresh runs only when it already
        // holds rows.
        if (cursorAdapter.getCount() > 0) {
            refresh();
        }
    }

    @Override
    protected void styleViews() {
        super.styleViews();
    }

    @Override
    protected void onDestroy() {
        // Closes this class's own cursor; ParentActivity.onDestroy then checks its separate,
        // private mCursor field.
        if (mCursor != null) {
            mCursor.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean shouldReportAnalytics() {
        return false;
    }

    @Override
    public String[] getAnalyticsParams() {
        String[] params = {"Survey Tab"};
        return params;
    }

}
