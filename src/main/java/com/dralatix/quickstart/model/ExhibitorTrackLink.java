/*
 * Maps a row of the link table that pairs one exhibitor with one product category through the
 * exhibitorId and productCategoryId columns. Exhibitor's track queries join through this table on
 * those two columns. Instances come from JSON, from a link id lookup, or from an open cursor.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

public class ExhibitorTrackLink extends ActiveRecord {

	// @formatter:off
    public static final String TABLE_NAME                = Database.TABLES_INFO.TABLES.ExhibitorTrackLinks.toString();

    public static final String ExhibitorTrackLinkId     = "exhibitorProductCategoryLinkId";
    public static final String EtrackId 		          = "productCategoryId";
    public static final String ExhibitorId       	     = "exhibitorId";
    
    // @formatter:on

    public ExhibitorTrackLink(JSONObject exhibitorTrackLink) {
        super(exhibitorTrackLink, TABLE_NAME);
    }

    /**
     * Looks up by the link's own id column, not by exhibitor or category, and keeps the result in
     * mCursor.
     */
    public ExhibitorTrackLink(String id) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
        	.setSelect("*")
        	.setFrom(TABLE_NAME)
        	.setWhereClause(ExhibitorTrackLinkId, id)
        	.execute();
    }
    
    /**
     * Same constructor as Exhibitor
     * see "Exhibitor.java"
     * */
    public ExhibitorTrackLink(Cursor cursor){
    	super(TABLE_NAME,cursor);
    }
    
    public ExhibitorTrackLink(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

}
