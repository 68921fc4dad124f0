/*
 * Reads one survey or poll row through the ActiveRecord base, found by its surveyId column and
 * given only the Surveys table name.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Record for one survey or poll: type is "survey" or "poll".
 */
public class Survey extends ActiveRecord {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.Surveys.toString();

	public final static String SurveyId = "surveyId";
	public final static String Title = "title";
	public final static String Type = "type";
	public final static String TYPE_SURVEY = "survey";
	public final static String TYPE_POLL = "poll";

	/**
	 * Looks up by the surveyId column, not the local _id row key.
	 */
	public Survey(String surveyId) {
		super(TABLE_NAME);
		// The query result goes into the inherited mCursor; the other record classes' cursor
		// constructors hand theirs to super instead.
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause(SurveyId, surveyId).execute();
	}
}
