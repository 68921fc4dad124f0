/*
 * Turns a cursor of survey sessions into SurveyInfo rows for the survey and poll lists. It also
 * maps a list component's setting key to a SURVEYS_CATEGORY. Each SurveyInfo opens the survey
 * record of its session and reads the completion flag once, when it is built.
 */
package com.dralatix.conference.survey.details;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveySession;

import java.util.ArrayList;

/**
 * Builds the rows of the survey and poll lists: one SurveyInfo per survey session.
 */
public class SurveyFactory {

    /**
     * The categories a survey list component selects with its "SettingKey" argument. Keys that
     * name none of the six give unknown.
     */
    public enum SURVEYS_CATEGORY {
        all_survey, all_poll, general_survey, general_poll, session_survey, session_poll, unknown;

        public static SURVEYS_CATEGORY getType(String settingKey) {
            // The match is exact and case-sensitive. "session_poll" gives session_poll, while
            // "Session_Poll" and null give unknown. Because unknown is itself one of the values,
            // the key "unknown" also maps to it.
            for (SURVEYS_CATEGORY category : values()) {
                if (category.name().equals(settingKey)) {
                    return category;
                }
            }
            return unknown;
        }
    }

    /**
     * One list row: the session, its survey and whether the current user has completed it.
     */
    public static class SurveyInfo {

        private SurveySession mSurveySession;
        private Survey mSurvey;
        private boolean mComplete;

        SurveyInfo(SurveySession surveySession) {
            mSurveySession = surveySession;
            mSurvey = new Survey(surveySession.getString(SurveySession.SurveyId));
            // Read once here, so a later completion does not change a row that is already built.
            mComplete = surveySession.isCompleted("");
        }

        public SurveySession getSurveySession() {
            return mSurveySession;
        }

        public Survey getSurvey() {
            return mSurvey;
        }

        public boolean isComplete() {
            return mComplete;
        }

        /**
         * Invalidates both records this row holds.
         */
        public void invalidate() {
            mSurveySession.invalidate();
            mSurvey.invalidate();
        }
    }

    /**
     * Neither argument is needed by the rows built here (callers pass null as the second).
     */
    public static SurveyFactory defaultFactory(Context context, Object options) {
        return new SurveyFactory();
    }

    /**
     * One SurveyInfo for each row of a cursor of survey sessions.
     */
    public ArrayList<SurveyInfo> getSurveyInfo(Cursor cursor) {
        ArrayList<SurveyInfo> surveyInfoList = new ArrayList<SurveyInfo>();
        // Rows are read by index rather than by moving the cursor. An empty cursor gives an empty
        // list.
        for (int i = 0; i < cursor.getCount(); i++) {
            surveyInfoList.add(new SurveyInfo(new SurveySession(cursor, i)));
        }
        return surveyInfoList;
    }
}
