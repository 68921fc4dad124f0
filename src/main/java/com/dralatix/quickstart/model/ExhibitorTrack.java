package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

/**
 * Record for one product category. Title maps to the name column and the id constant to
 * productCategoryId.
 */
public class ExhibitorTrack extends ActiveRecord {

	// @formatter:off
    public static final String TABLE_NAME        = Database.TABLES_INFO.TABLES.ExhibitorTracks.toString();

    public static final String ExhibitorTrackId = "productCategoryId";
    public static final String Title            = "name";
    public static final String Description      = "description";
    public static final String SortOrder        = "sortOrder";

    // @formatter:on

    public ExhibitorTrack(JSONObject exhibitorTrack) {
        super(exhibitorTrack, TABLE_NAME);
    }
    
    /**
     * Same constructor as Exhibitor
     * see "Exhibitor.java"
     * */
    public ExhibitorTrack(Cursor cursor){
    	super(TABLE_NAME,cursor);
    }
    /**
     * Looks up by productCategoryId, not the _id row key.
     */
    public ExhibitorTrack(String id) {
        super(TABLE_NAME);
        // single quotes are doubled so the id stays inside the SQL literal
        String escapedId = id == null ? null : id.replace("'", "''");
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(ExhibitorTrackId + "='" + escapedId + "'").execute();
    }
    
    /**
     * Creates an ExhibitorTrack object from an already open cursor at the
     * requested position.
     */
    public ExhibitorTrack(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }
    
    /**
     * Create exhibitor track from id database
     * see "Exhibitor.java"
     */
    public ExhibitorTrack(long id) {
        super(TABLE_NAME);
        // Row key lookup; the long is passed as its decimal string.
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("_id", String.valueOf(id)).execute();
    }
    
    /**
     * Returns active categories only, ordered by sortOrder, then by name as stored, not lowercased
     * like the exhibitor lists.
     */
    public static Cursor getAllExhibitorTracks() {
    	return new QueryBuilder()
    		.setSelect("*")
    		.setFrom(TABLE_NAME)
    		.setWhere("qmActive=1")
    		.setOrderBy(SortOrder,ExhibitorTrack.Title)
    		.execute();
    }
}
