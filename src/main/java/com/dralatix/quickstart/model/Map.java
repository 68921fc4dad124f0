/*
 * Wraps interactive map rows from the Maps table. getActiveMap picks the map named by the event's
 * interactiveMapId literal, falling back to the first active map. The page and image paths are
 * built under the app's files directory, in a folder named by the current event's id; MySnapEvent
 * must therefore have a current event set before they are asked for.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.io.File;

/**
 * Record for one interactive map (table Maps).
 */
public class Map extends ActiveRecord {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.Maps.toString();

	/** Looks up by the mapId column. */
	public Map(String mapId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("mapId", mapId).execute();
	}

	public Map(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	/** The map named by the event's interactiveMapId literal when it exists, else the first active map; null when there is none. */
	public static Map getActiveMap() {
		// This lookup has no qmActive filter, so the literal's map is used even when it is
		// inactive.
		Map map = new Map(Literal.getLiteralStringByKey("interactiveMapId"));
		if (!map.exists()) {
			// The first record is released before map is reassigned.
			map.invalidate();
			// Among active maps, the one with the lowest _id wins.
			Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1").setOrderBy("_id").execute();
			// null when no active map exists.
			map = cursor.moveToFirst() ? new Map(cursor) : null;
			cursor.close();
		}
		return map;
	}

	/** The map's page in the app's storage: files/maps/<appId>/<mapId>.html. */
	public String getMapHTMLFilePathName(Context context) {
		return getMapFilePathName(context, ".html");
	}

	/** The map's image in the app's storage, next to its page (the page shows <mapId>.png). */
	public String getMapImageFilePathName(Context context) {
		return getMapFilePathName(context, ".png");
	}

	private String getMapFilePathName(Context context, String extension) {
		// Both files share this folder and the mapId stem and differ only in extension, e.g.
		// maps/<id>/m1.html and maps/<id>/m1.png.
		File folder = new File(new File(context.getFilesDir(), "maps"), MySnapEvent.getCurrentSnapEventId());
		return new File(folder, getString("mapId") + extension).getPath();
	}
}
