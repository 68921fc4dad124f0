/*
 * Exhibitor model over the exhibitors table. It holds column-name constants and constructors that
 * load one row by exhibitorId or by _id. Static query methods return open cursors for lists, text
 * searches and map views. Most list queries keep only rows whose qmActive column is 1 and order by
 * category order, category and company. Text arguments go through escapeQuotes before being placed
 * inside quoted SQL literals. The getExhibitors helpers turn such a cursor into a list of
 * Exhibitor objects.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Exhibitor extends ActiveRecord {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.Exhibitors.toString();
	
	/**
	 * Column names in the exhibitors table. The queries below use them as SQL identifiers, and
	 * callers use them as getString keys, so renaming one changes both the SQL and the key read
	 * from a row.
	 */
	public final static String ExhibitorId = "exhibitorId";
	public final static String Category = "category";
	public final static String CategoryOrder = "categoryOrder";
	public final static String Company = "company";
	public final static String Description = "description";
	public final static String Url = "url";
	public final static String Email = "email";
	public final static String Phone = "phone";
	public final static String Location = "location";
	public final static String BoothNumber = "boothNumber";
	public final static String Address = "address";
    public final static String City = "city";
    public final static String State = "state";
    public final static String ZipCode = "zipCode";
    public final static String Country = "country";
	public final static String MainContactFirstName = "mainContactFirstName";
	public final static String MainContactLastName = "mainContactLastName";
	public final static String MainContactEmail = "mainContactEmail";
	public final static String MainContactPhone = "mainContactPhone";
	public final static String MainContactTitle = "mainContactTitle";
	public final static String ImageUrl = "imageUrl";
	public final static String SortOrder = "sortOrder";

	public Exhibitor() {
		super(TABLE_NAME);
	}

	public Exhibitor(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	/**
	 * Loads by the exhibitorId column rather than the numeric key. The value has its quotes
	 * doubled first, and the resulting cursor is stored in the inherited mCursor.
	 */
	public Exhibitor(String exhibitorId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(ExhibitorId + "='" + escapeQuotes(exhibitorId) + "'").execute();
	}
	
	public Exhibitor(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}
	
	/**
	 * Looks up by the numeric _id key, so the value needs no quoting.
	 */
	public Exhibitor(long id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + id).execute();
	}
	
	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL literal.
	 */
	private static String escapeQuotes(String value) {
		// For example, O'Brien becomes O''Brien, so the literal 'O''Brien' matches the stored
		// O'Brien. A null value is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns the _id of the first matching row, or 0 when nothing matches. Unlike the other query
	 * methods, it closes its own cursor; the cursor-returning methods leave closing to the caller.
	 */
	public static long getIdForExhibitorWithExhibitorId(String exhibitorId) {
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereLowerClause(ExhibitorId, exhibitorId).execute();
		long retVal = 0l;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			Exhibitor exhibitor = new Exhibitor(cursor, 0);
			// The id is read here, before the cursor is closed two lines below.
			retVal = exhibitor.getId();
		}
		cursor.close();
		return retVal;
	}
	
	/**
	 * Groups rows by categoryOrder, then category name, and orders each group by sortOrder and
	 * then company.
	 */
	public static Cursor getExhibitorsByType() {
		Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhere("qmActive=1")
			.setOrderBy(CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
			.execute();
		return cursor;
	}
	
	public static Cursor getExhibitorsListSortedByCompany() {
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhere("qmActive = 1")
				.setOrderBy(lowerFunction(Company), SortOrder)
				.execute();
		
		return cursor;
	}
	
	
	/**
	 * Lists exhibitors linked to one track through the link table. trackId is compared with the
	 * link row's productCategoryId after its quotes are doubled.
	 */
	public static Cursor getExhibitorsListByTrackSortedByCompany(String trackId) {
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorTrackLink.TABLE_NAME, ExhibitorTrackLink.ExhibitorId)
				.setWhere(String.format("%s.%s = '%s'", ExhibitorTrackLink.TABLE_NAME, ExhibitorTrackLink.EtrackId, escapeQuotes(trackId)))
				.setWhere(TABLE_NAME + ".qmActive = 1")
				.setOrderBy(lowerFunction(Company), SortOrder)
				.execute();
		
		return cursor;
	}
	
    /**
     * Orders by category name first and ignores categoryOrder, unlike getExhibitorsByType.
     */
    public static Cursor getExhibitorsListSortedByCategoryCompany() {
    	
    	Cursor cursor = new QueryBuilder()
    		.setSelect("*")
    		.setFrom(TABLE_NAME)
    		.setWhereClause("qmActive", "1")
    		.setOrderBy(lowerFunction(Category), lowerFunction(Company), SortOrder)
    		.execute();
    	return cursor;
    }
    
    /**
     * A substring search: the constraint ab becomes the pattern '%ab%', which matches any company
     * containing ab. An empty constraint gives '%%', which matches every non-null company. This
     * search and the country, location and booth searches below do not filter on qmActive.
     */
    public static Cursor getExhibitorsFilterByName(String constraint){
    	Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.addDistinct()
    		.setFrom(TABLE_NAME)
    		.setWhereOr(String.format(TABLE_NAME + "." + Company + " like '%%%s%%' ", escapeQuotes(constraint)))
    		.setOrderBy(lowerFunction(Company), SortOrder)
    		.execute();
    	return cursor;
    }
    
    /**
     * Uses the same '%constraint%' pattern on the country column, but without DISTINCT.
     */
    public static Cursor getExhibitorsFilterByCountry(String constraint){
    	Cursor cursor = new QueryBuilder()
			.setSelect("*")
    		.setFrom(TABLE_NAME)
    		.setWhereOr(String.format(TABLE_NAME + "." + Country + " like '%%%s%%' ", escapeQuotes(constraint)))
    		.setOrderBy( lowerFunction(Company), SortOrder)
    		.execute();
    	return cursor;
    }
    
    public static Cursor getExhibitorsFilterByLocation(String constraint){
    	Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.addDistinct()
    		.setFrom(TABLE_NAME)
    		.setWhereOr(String.format(TABLE_NAME + "." + Location + " like '%%%s%%' ", escapeQuotes(constraint)))
    		.setOrderBy( lowerFunction( Company ), SortOrder)
    		.setOrderBy(CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
    		.execute();
    	return cursor;
    }
    
    /**
     * Booth numbers are matched as substrings, so the constraint 12 also matches booths 112 and
     * A12.
     */
    public static Cursor getExhibitorsFilterByNumberBooth(String constraint){
    	Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.addDistinct()
    		.setFrom(TABLE_NAME)
    		.setWhereOr(String.format(TABLE_NAME + "." + BoothNumber + " like '%%%s%%' ", escapeQuotes(constraint)))
    		.setOrderBy(lowerFunction(Company), SortOrder)
    		.execute();
    	return cursor;
    }
    
    
    
    
    /***
     * Landmark Filter methods
     * 
     */
    public static Cursor getExhibitorsWithLandmarkFilterByName(String constraint){
    	// Passing null makes the two-argument form choose the default map itself.
    	return getExhibitorsWithLandmarkFilterByName(constraint, null);
    }
    
    public static Cursor getExhibitorsWithLandmarkFilterByName(String constraint, Map belongingMap) {
		// When no map is given, the map id stored under the literal key interactiveMapId is used.
		// It is used only if it is non-empty and its Map row exists; otherwise the map stays null.
		if (belongingMap == null) {
			Map defaultMap = null;
			String mapId = Literal.getLiteralStringByKey("interactiveMapId");
			if (!TextUtils.isEmpty(mapId)) {
				defaultMap  = new Map(mapId);
				if(!defaultMap.exists()) {
					defaultMap = null;
				}
			}
			belongingMap = defaultMap;
		}
		if (belongingMap != null) {
			// Keeps only active exhibitors that have a landmark on the chosen map whose
			// tableReference names the exhibitors table.
			Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.addDistinct()
				.setFrom(TABLE_NAME)
				.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, Landmark.TableId, ExhibitorId)
				.setWhereClause(Exhibitor.TABLE_NAME + ".qmActive", "1")
				.setWhereClause(Landmark.TABLE_NAME + "." + Landmark.MapId, belongingMap.getString("mapId"))
				.setWhereClause(Landmark.TABLE_NAME + "." + Landmark.TableReference, Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())
				.setWhereOr(String.format("%s like '%%%s%%'", Company, escapeQuotes(constraint)))
				.setOrderBy(CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
				.execute();
			return cursor;
		} else {
			// When no map can be found, this plain name search runs instead. It neither joins
			// landmarks nor filters on qmActive.
			return getExhibitorsFilterByName(constraint);
		}
    }
	
	/**
	 * Like the landmark name search, but with no map condition, so an exhibitor landmark on any
	 * map qualifies.
	 */
	public static Cursor getExhibitorsWithLandmarkFilterByBoothNumber(String constraint) {
    	Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.addDistinct()
			.setFrom(TABLE_NAME)
			.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, Landmark.TableId, ExhibitorId)
			.setWhereClause(Exhibitor.TABLE_NAME + ".qmActive", "1")			
			.setWhereClause(Landmark.TABLE_NAME + "." + Landmark.TableReference, Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())
			.setWhere(String.format("%s like '%%%s%%'", BoothNumber, escapeQuotes(constraint)))
			.setOrderBy(CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
			.execute();
    	return cursor;
	}
	
	/**
	 * Finds exhibitors whose landmark sits at exactly the same x and y as the given landmark, such
	 * as several exhibitors sharing one map point. Only the landmark's qmActive is checked, not
	 * the exhibitor's.
	 */
	public static Cursor getExhibitorsByLandmark(Landmark landmark) {
		String x = landmark.getString(Landmark.X);
		String y = landmark.getString(Landmark.Y);
		Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(Exhibitor.TABLE_NAME)
			.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, Landmark.TableId, Exhibitor.TABLE_NAME, Exhibitor.ExhibitorId)
			.setWhereClause(Landmark.TABLE_NAME, "qmActive", "1")
			.setWhereClause(Landmark.TABLE_NAME, Landmark.X, x)
			.setWhereClause(Landmark.TABLE_NAME, Landmark.Y, y)
			.setOrderBy(CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
			.execute();
		return cursor;
	}
	
	/**
	 * Selects only the ExhibitorTrack columns, so the rows describe product categories of one
	 * exhibitor, ordered by category name. The inner join on tracks drops link rows that have no
	 * matching track.
	 */
	public static Cursor getExhibitorsProductCategoriesByExhibitorId(String exhibitorId) {
		Cursor cursor = new QueryBuilder()
		.setSelect(ExhibitorTrack.TABLE_NAME + ".*")
		.setFrom(TABLE_NAME)
		.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, ExhibitorTrackLink.TABLE_NAME, ExhibitorTrackLink.ExhibitorId)
		.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN, ExhibitorTrack.TABLE_NAME, ExhibitorTrack.ExhibitorTrackId, ExhibitorTrackLink.TABLE_NAME + "." + ExhibitorTrackLink.EtrackId)
		.setWhereClause(Exhibitor.TABLE_NAME + ".qmActive", "1")
		.setWhere(String.format("%s.%s = '%s'", TABLE_NAME, ExhibitorId, escapeQuotes(exhibitorId)))
		.setOrderBy(ExhibitorTrack.TABLE_NAME + "." + ExhibitorTrack.Title, CategoryOrder, lowerFunction(Category), SortOrder, lowerFunction(Company))
		.execute();
		return cursor;
	}
	
	
	/**
	 * Returns one row per matching category, so an exhibitor in two matching categories appears
	 * twice. Exhibitors with no category are excluded, because a NULL name never satisfies LIKE.
	 */
	public static Cursor getExhibitorsFilterByProductCategory(String constraint){
		Cursor cursor = new QueryBuilder()
			.setSelect("Exhibitors.*, " + ExhibitorTrack.Title)
			.setFrom(TABLE_NAME)
			.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, ExhibitorTrackLink.TABLE_NAME, ExhibitorTrackLink.ExhibitorId)
			.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, ExhibitorTrack.TABLE_NAME, ExhibitorTrack.ExhibitorTrackId, ExhibitorTrackLink.TABLE_NAME + "." + ExhibitorTrackLink.EtrackId)
			.setWhereClause(TABLE_NAME + ".qmActive", "1")
    		.setWhere(String.format("%s.%s like '%%%s%%'", ExhibitorTrack.TABLE_NAME, ExhibitorTrack.Title, escapeQuotes(constraint)))
    		.setOrderBy(ExhibitorTrack.TABLE_NAME + "." + ExhibitorTrack.Title, lowerFunction(Company))
    		.execute();
		return cursor;
    }
    
    
	/**
	 * Returns an empty list for an empty cursor. The cursor is left open and positioned past the
	 * last row.
	 */
	public static ArrayList<Exhibitor> getExhibitors(Cursor cursor) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				// Passing the row index ties each Exhibitor to its own row of the shared cursor.
				Exhibitor exhibitor = new Exhibitor(cursor, i);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		}
		return exhibitors;
	}

	@Override
	public String getDisplayName() {
		return this.getString(Company);
	}
	
	/**
	 * Reads the objectId column of each row and builds the Exhibitor through the String
	 * constructor. That runs one new query per row, giving each Exhibitor its own cursor.
	 */
	public static ArrayList<Exhibitor> getExhibitors(Cursor cursor, String objectIdName) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Exhibitor exhibitor = new Exhibitor(cursor.getString(cursor.getColumnIndex("objectId")));
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		}
		return exhibitors;
	}
	
}
