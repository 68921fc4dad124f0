/*
 * Landmark rows place an object from another table, named by tableReference and tableId, at an x
 * and y point with a radius on the map given by mapId. Static queries find landmarks by the object
 * they refer to, by map, by shared point, by bounding box, or by the location of linked events.
 * They return open cursors that the caller must close. getLandmarkMapReferenceId packs objectId,
 * tableReference and tableId into one hyphen-joined string that the static getters split apart
 * again.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Landmark extends ActiveRecord {
    
    // @formatter:off
    public final static String TABLE_NAME           = Database.TABLES_INFO.TABLES.Landmarks.toString();
    /**
     * These getObjectName values are the form Exhibitor's landmark queries compare with the
     * tableReference column.
     */
    public final static String TABLE_EXHIBITOR      = Database.TABLES_INFO.TABLES.Exhibitors.getObjectName();
    public final static String TABLE_SPONSOR        = Database.TABLES_INFO.TABLES.Sponsors.getObjectName();
    public final static String TABLE_INFOBOOTH      = Database.TABLES_INFO.TABLES.InfoBooths.getObjectName();
    public final static String TABLE_EVENT          = Database.TABLES_INFO.TABLES.Events.toString();

    public final static String LandmarkId           = "landmarkId";
	public final static String MapId                = "mapId";
	public final static String TableReference       = "tableReference";
	public final static String TableId              = "tableId";
	public final static String Name                 = "name";
	public final static String Type                 = "type";
	public final static String X                    = "x";
	public final static String Y                    = "y";
	public final static String Radius               = "radius";
	public final static String Description          = "description";
	
	// @formatter:on

	public Landmark() {
		super(TABLE_NAME);
	}
	
	public Landmark(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}
	
	public Landmark(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}
	
	public Landmark(String id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause(LandmarkId, id).execute();
	}
	
	public Landmark(long id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + id)
			.execute();
	}
	
    public static Cursor getLandmarkByTableAndId(String tableReference, String tableId) {
        // A null map means landmarks on any map match.
        return getLandmarkByTableAndId(tableReference, tableId, null);
    }
    
    public static Cursor getLandmarkByTableAndId(String tableReference, String tableId, Map map) {
        Cursor cursor = null;
        if(map == null){
            cursor = new QueryBuilder()
	        .setSelect("*")
	        .setFrom(TABLE_NAME)
	        .setWhereClause("qmActive", "1")
	        .setWhereClause(TableReference, tableReference)
	        .setWhereClause(TableId, tableId)
	        .execute();
        }
        else{
            // With a map, only landmarks on that map's mapId are returned.
            cursor = new QueryBuilder()
	        .setSelect("*")
	        .setFrom(TABLE_NAME)
	        .setWhereClause("qmActive", "1")
	        .setWhereClause(MapId, map.getString("mapId"))
	        .setWhereClause(TableReference, tableReference)
	        .setWhereClause(TableId, tableId)
	        .execute();
        }
        return cursor;
    }
    
    

    /**
     * Joins events on eventId equal to the landmark's tableId and filters on the event's location
     * column. Both the landmark and the event must have qmActive equal to 1.
     */
    public static Cursor getLandmarksOfEventsWithSimilarLocations(String location) {
    	Cursor cursor = new QueryBuilder()
    			.setSelect("*")
    			.setFrom(TABLE_NAME)
    			.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN, Event.TABLE_NAME, "eventId", TableId)
    			.setWhereClause("location", location)
    			.setWhereClause(TABLE_NAME, "qmActive", "1")
    			.setWhereClause(Event.TABLE_NAME, "qmActive", "1")
    			.execute();
    	return cursor;
	}
    
    public static Cursor getLandmarksCloseBy(Landmark qLandmark) {
    	// Builds a square around the point: x 100, y 50 and radius 10 give x from 90 to 110 and y
    	// from 40 to 60.
    	long minX = qLandmark.getLong(Landmark.X) - qLandmark.getLong(Landmark.Radius);
		long minY = qLandmark.getLong(Landmark.Y) - qLandmark.getLong(Landmark.Radius);
		long maxX = qLandmark.getLong(Landmark.X) + qLandmark.getLong(Landmark.Radius);
		long maxY = qLandmark.getLong(Landmark.Y) + qLandmark.getLong(Landmark.Radius);
		Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.addDistinct()
			.setFrom(TABLE_NAME)
			.setWhereClause(TABLE_NAME, "qmActive", "1")
			.setWhere(X + " >= " + minX, Y + " >= " + minY, X + " <= " + maxX, Y + " <= " + maxY)
			.setOrderBy(TableReference, TableId)
			.execute();
		return cursor;
    }
    
    /**
     * Returns every active landmark at exactly the same point, including the queried one. Ordering
     * by tableReference then tableId keeps rows for the same table together.
     */
    public static Cursor getMultipleLandmarks(Landmark qLandmark) {
    	long x = qLandmark.getLong(Landmark.X);
		long y = qLandmark.getLong(Landmark.Y);
		Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.addDistinct()
			.setFrom(TABLE_NAME)
			.setWhereClause(TABLE_NAME, "qmActive", "1")
			.setWhere(X + " = " + x, Y + " = " + y)
    		.setOrderBy(TableReference, TableId)
    		.execute();
		return cursor;
    }
    
    public static Cursor getLandmarkdCloseByAndSimilarLocations(Landmark qLandmark, String location) {
    	Cursor cursor;
    	// When location is null or empty, this is the same as getLandmarksCloseBy.
    	if(TextUtils.isEmpty(location))
    	{
    		cursor = getLandmarksCloseBy(qLandmark);
    	}
    	else{
    	
	    	long minX = qLandmark.getLong(Landmark.X) - qLandmark.getLong(Landmark.Radius);
			long minY = qLandmark.getLong(Landmark.Y) - qLandmark.getLong(Landmark.Radius);
			long maxX = qLandmark.getLong(Landmark.X) + qLandmark.getLong(Landmark.Radius);
			long maxY = qLandmark.getLong(Landmark.Y) + qLandmark.getLong(Landmark.Radius);
			 
			// The two queries are only built as SQL strings, not run, so they can be combined in
			// the union below.
			String landmarkQuery = new QueryBuilder()
				.setSelect("*")
				.addDistinct()
				.setFrom(TABLE_NAME)
				.setWhereClause(TABLE_NAME, "qmActive", "1")
				.setWhere(X + " >= " + minX, Y + " >= " + minY, X + " <= " + maxX, Y + " <= " + maxY)
				.buildQueryString();
	    
		    String eventQuery = new QueryBuilder()
	    			.setSelect("*")
	    			.setFrom(TABLE_NAME)
	    			.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, "eventId", TableId)
	    			.setWhereClause("location", location)
	    			.setWhereClause(TABLE_NAME, "qmActive", "1")
	    			.setWhereClause(Event.TABLE_NAME, "qmActive", "1")
	    			.buildQueryString();
		 
		    // Combines landmarks near the point with landmarks of events at the given location,
		    // ordered by tableReference and then tableId of the combined rows.
		    cursor = new QueryBuilder()
		    		.setSelect("unionTable.*")
		    		.setFromUnion(landmarkQuery, eventQuery, "unionTable")
		    		.setOrderBy("unionTable." + TableReference, "unionTable." + TableId)
		    		.execute();
    	}
    	return cursor;
    }

	public static Cursor getLandmarkByMapId(String mapId) {
	        Cursor cursor = new QueryBuilder()
	                .setSelect("*")
	                .setFrom(TABLE_NAME)
	                .setWhereClause("qmActive", "1")
	                .setWhereClause(MapId, mapId)
	                .execute();
	        return cursor;
    }

    public static Cursor getAllLandmark() {
            Cursor cursor = new QueryBuilder()
            		.setSelect("*")
            		.setFrom(TABLE_NAME)
            		.setWhereClause("qmActive", "1")
            		.execute();
    	return cursor;
    }

    /**
     * Returns an empty list for an empty cursor. The cursor is left open and past its last row.
     */
    public static ArrayList<Landmark> getLandmarks(Cursor cursor) {
    	ArrayList<Landmark> result = new ArrayList<Landmark>();
    	if(cursor.getCount() > 0) {
    		cursor.moveToFirst();
    		for(int i = 0; i < cursor.getCount(); i++) {
    			result.add(new Landmark(cursor, i));
    			cursor.moveToNext();
    		}
    	}
    	return result;
    }
    
    public String getLandmarkMapReferenceId() {
        // For example, objectId a1, tableReference t and tableId 9 give a1-t-9.
        return getObjectId() + "-" + getString(TableReference) + "-" + getString(TableId);
    }
    
    public static String getLandmarkIdFromLandmarkMapReferenceId(String landmarkMapRefenceId) 
    {
    	return getLandmarkReferenceIdParts(landmarkMapRefenceId, 0);
    }
    	
    public static String getLandmarkTableReferenceFromLandmarkMapReferenceId(String landmarkMapRefenceId)
    {
    	return getLandmarkReferenceIdParts(landmarkMapRefenceId, 1);
    }
    
    public static String getLandmarkTableIdFromLandmarkMapReferenceId(String landmarkMapRefenceId)
    {
    	return getLandmarkReferenceIdParts(landmarkMapRefenceId, 2);
    }
    
    public static String getLandmarkReferenceIdParts(String landmarkMapRefenceId, int position)
    {
    	// Index 0 gives the objectId, 1 the tableReference and 2 the tableId. This holds only when
    	// none of the three contains a hyphen: from a-b, t and 9 the string a-b-t-9 yields a at
    	// index 0. A null argument throws NullPointerException, and an index beyond the parts
    	// throws ArrayIndexOutOfBoundsException.
    	String[] landmarkMapReferenceIdSplit =  landmarkMapRefenceId.split("-");
    	return landmarkMapReferenceIdSplit[position];
    }
}
