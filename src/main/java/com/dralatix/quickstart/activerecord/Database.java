/*
 * Holds two lazily opened SQLite connections: the container database and the current event's
 * database, whose file is named after the event appId. getDatabase opens the event database
 * through swapDatabase when none is open, and getDatabaseForTable sends queries on the three
 * container tables to the container database and all others to the event one. A newly created file
 * gets its tables by running its schema asset one statement at a time, and importData replaces
 * table contents from JSON in one transaction. The getters synchronize on the class, so concurrent
 * callers share one connection.
 */
package com.dralatix.quickstart.activerecord;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.MySnapEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;

/**
 * The two SQLite databases: the container database (SnapEvents, MySnapEvents, Locales) and the
 * database of the current event, one file per event appId. A new file gets its schema from assets.
 */
public class Database {

	public static class TABLES_INFO {
		/** Every table; toString() is the SQL table name, getObjectName() the singular object name. */
		public enum TABLES {
			Exhibitors("Exhibitor"), ExhibitorTracks("ProductCategory"), ExhibitorTrackLinks("ExhibitorProductCategoryLink"),
			Landmarks("Landmark"), Events("Event"), Sponsors("Sponsor"), InfoBooths("InfoBooth"), Maps("Map"),
			Tracks("Track"), Venues("Venue"), Speakers("Speaker"), SpeakerEventLinks("SpeakerEventLink"),
			Surveys("Survey"), SurveySessions("SurveySession"), CompletedSurveys("CompletedSurvey"),
			Attendees("Attendee"), Documents("Document"), Literals("Literal"), Localizations("Localization"),
			Components("Component"), SnapEvents("SnapEvent"), MySnapEvents("MySnapEvent"), Locales("Locale");

			private final String mObjectName;

			TABLES(String objectName) {
				mObjectName = objectName;
			}

			public String getObjectName() {
				return mObjectName;
			}
		}
	}

	/**
	 * The current event's connection; swapDatabase closes it and replaces it.
	 */
	private static SQLiteDatabase sDatabase;
	private static SQLiteDatabase sContainerDatabase;

	public static synchronized SQLiteDatabase getDatabase() {
		if (sDatabase == null || !sDatabase.isOpen()) {
			swapDatabase();
		}
		return sDatabase;
	}

	public static synchronized SQLiteDatabase getContainerDatabase() {
		String path = Globals.context.getDatabasePath("container.db").getPath();
		// Reopened also when the open connection's path differs from the path the context now
		// gives for container.db.
		if (sContainerDatabase == null || !sContainerDatabase.isOpen() || !path.equals(sContainerDatabase.getPath())) {
			sContainerDatabase = open("container.db", "container_schema.sql");
		}
		return sContainerDatabase;
	}

	/** Opens the database of MySnapEvent.getCurrentSnapEventId() and makes it current. */
	public static synchronized void swapDatabase() {
		if (sDatabase != null) {
			// Closed first, so any caller still holding the old connection can no longer use it.
			sDatabase.close();
		}
		// The file depends on the current event id at this moment, e.g. id 42 opens event_42.db.
		sDatabase = openEventDatabase(MySnapEvent.getCurrentSnapEventId());
	}

	/** Opens the database of the event appId (created if new) apart from the current one; the caller closes it. */
	public static SQLiteDatabase openEventDatabase(String appId) {
		return open(getEventDatabaseName(appId), "event_schema.sql");
	}

	/** The file name of the event appId's database. */
	public static String getEventDatabaseName(String appId) {
		return "event_" + appId + ".db";
	}

	static SQLiteDatabase getDatabaseForTable(String table) {
		// Only the three container tables go to the container database; every other name, union
		// aliases included, goes to the event database.
		boolean container = TABLES_INFO.TABLES.SnapEvents.toString().equals(table) || TABLES_INFO.TABLES.MySnapEvents.toString().equals(table)
				|| TABLES_INFO.TABLES.Locales.toString().equals(table);
		return container ? getContainerDatabase() : getDatabase();
	}

	/**
	 * json is {"tables": {"Table": [{column: value, ...}, ...], ...}}. In one transaction, each named
	 * table's rows are replaced by the given rows.
	 */
	public static void importData(SQLiteDatabase db, JSONObject json) {
		JSONObject tables = json.optJSONObject("tables");
		db.beginTransaction();
		try {
			for (Iterator<String> names = tables.keys(); names.hasNext();) {
				String table = names.next();
				JSONArray rows = tables.optJSONArray(table);
				// Deleting first means each listed table ends up with exactly the given rows;
				// tables not named in the JSON keep theirs.
				db.delete(table, null, null);
				for (int i = 0; i < rows.length(); i++) {
					new ActiveRecord(rows.optJSONObject(i), table).insert(db);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			// Without setTransactionSuccessful, endTransaction rolls back, so a failed insert
			// leaves every table as it was.
			db.endTransaction();
		}
	}

	private static SQLiteDatabase open(String name, final String schemaAsset) {
		// Version 1 with an empty onUpgrade: onCreate, and so the schema, runs only for a new
		// file.
		return new SQLiteOpenHelper(Globals.context, name, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Split on ';' because execSQL runs one statement per call; blank pieces, such as
				// the text after the last ';', are skipped.
				for (String statement : readAsset(schemaAsset).split(";")) {
					if (!statement.trim().isEmpty()) {
						db.execSQL(statement);
					}
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	private static String readAsset(String name) {
		try (InputStream in = Globals.context.getAssets().open(name); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// file as one token.
			return scanner.useDelimiter("\\A").next();
		} catch (IOException e) {
			// Wrapped in an unchecked exception because onCreate cannot throw IOException.
			throw new IllegalStateException("missing asset " + name, e);
		}
	}
}
