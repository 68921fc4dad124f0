/*
 * Wraps one table row as a ContentValues map that getters read by column name. The values come
 * from a cursor row, from a JSON object for insert, or lazily from mCursor's first row the first
 * time values() runs; invalidate copies them before closing that cursor. The nested QueryBuilder
 * assembles a SELECT with conditions, joins and ordering, and execute() runs it on whichever
 * database Database.getDatabaseForTable chooses for the from-table.
 */
package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Record over one row of a table. A record made from a cursor copies that row; a record made by a
 * lookup constructor keeps its query in mCursor and sits on its first row.
 */
public class ActiveRecord {

	protected Cursor mCursor;
	private final String mTableName;
	/**
	 * Null until a row is copied; the getters then return null or 0, and exists() is false.
	 */
	private ContentValues mValues;

	public ActiveRecord(String tableName) {
		mTableName = tableName;
	}

	/** Copies the cursor's current row, or its first row when it stands before it. */
	public ActiveRecord(String tableName, Cursor cursor) {
		this(tableName);
		// A fresh cursor sits at -1, so it is moved to its first row; on an empty cursor the move
		// fails and the range check below keeps mValues null.
		if (cursor.getPosition() < 0) {
			cursor.moveToFirst();
		}
		// A position past the last row, e.g. 5 on a 5-row cursor, leaves mValues null.
		if (cursor.getPosition() >= 0 && cursor.getPosition() < cursor.getCount()) {
			mValues = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, mValues);
		}
	}

	public ActiveRecord(String tableName, Cursor cursor, int position) {
		// moveTo is a static call so it can run inside this(...); any negative position leaves the
		// cursor at -1, so the first row is read.
		this(tableName, moveTo(cursor, position));
	}

	/** Holds the object's values, as the server sends them, for {@link #insert}. */
	public ActiveRecord(JSONObject json, String tableName) {
		this(tableName);
		mValues = new ContentValues();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = json.opt(key);
			// JSON null becomes SQL NULL rather than the text "null".
			if (value == JSONObject.NULL) {
				mValues.putNull(key);
			} else if (value instanceof Boolean) {
				// SQLite has no boolean type, so true is stored as 1 and false as 0.
				mValues.put(key, (Boolean) value ? 1 : 0);
			} else if (value instanceof Double) {
				// Double is tested before Number so fractions survive; any other Number, e.g.
				// Integer 7, is stored as a long.
				mValues.put(key, (Double) value);
			} else if (value instanceof Number) {
				mValues.put(key, ((Number) value).longValue());
			} else {
				// Strings, and nested objects or arrays as their JSON text, are stored as text.
				mValues.put(key, value.toString());
			}
		}
	}

	private static Cursor moveTo(Cursor cursor, int position) {
		cursor.moveToPosition(position);
		return cursor;
	}

	private ContentValues values() {
		// Copies only once: later calls return the copied values even after the cursor closes, and
		// a closed or empty cursor leaves null.
		if (mValues == null && mCursor != null && !mCursor.isClosed() && mCursor.moveToFirst()) {
			mValues = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(mCursor, mValues);
		}
		return mValues;
	}

	public long insert(SQLiteDatabase db) {
		// insertOrThrow throws on a failed insert instead of returning -1; on success it returns
		// the new row id.
		return db.insertOrThrow(mTableName, null, mValues);
	}

	public String getString(String column) {
		// values() is called for its loading side effect before mValues is read.
		return values() == null ? null : mValues.getAsString(column);
	}

	public long getLong(String column) {
		Long value = values() == null ? null : mValues.getAsLong(column);
		// A missing column, or a value getAsLong cannot convert, reads as 0.
		return value == null ? 0 : value;
	}

	public long getId() {
		return getLong("_id");
	}

	/** Reads the object id column: the object name with a lower-case first letter, plus "Id". */
	public String getObjectId() {
		// valueOf throws IllegalArgumentException when the table name is no TABLES constant; e.g.
		// Exhibitors gives "Exhibitor", so the column read is "exhibitorId".
		String name = Database.TABLES_INFO.TABLES.valueOf(mTableName).getObjectName();
		return getString(Character.toLowerCase(name.charAt(0)) + name.substring(1) + "Id");
	}

	public boolean exists() {
		return values() != null;
	}

	/** Releases the record's query; values already read stay readable. */
	public void invalidate() {
		// Copies the row first, so the getters keep working after the cursor is closed.
		values();
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
	}

	public String getDisplayName() {
		String title = getString("title");
		// Falls back to the name column when title is null or absent.
		return title != null ? title : getString("name");
	}

	protected static String lowerFunction(String column) {
		return "lower(" + column + ")";
	}

	/**
	 * Builds one SELECT. "*" with a join selects the from-table's columns only. setWhere and
	 * setWhereClause conditions are ANDed; setWhereOr conditions form one ORed group ANDed with
	 * them. setWhereClause values are bound by execute() and written as escaped literals by
	 * buildQueryString().
	 */
	public static class QueryBuilder {

		public enum JOIN_TYPE {
			INNER_JOIN("INNER JOIN"), LEFT_OUTER_JOIN("LEFT OUTER JOIN");

			private final String mSql;

			JOIN_TYPE(String sql) {
				mSql = sql;
			}
		}

		private String mSelect = "*";
		private boolean mDistinct;
		private String mFrom;
		/**
		 * mFrom is the name used to qualify columns and choose the database; mFromClause is the
		 * text written after FROM.
		 */
		private String mFromClause;
		private final StringBuilder mJoins = new StringBuilder();
		/** Each entry is {condition} or {text before the value, value, text after it}. */
		private final ArrayList<String[]> mWhere = new ArrayList<String[]>();
		private final ArrayList<String> mWhereOr = new ArrayList<String>();
		private final ArrayList<String> mOrderBy = new ArrayList<String>();

		public QueryBuilder setSelect(String columns) {
			mSelect = columns;
			return this;
		}

		public QueryBuilder addDistinct() {
			mDistinct = true;
			return this;
		}

		public QueryBuilder setFrom(String table) {
			mFrom = table;
			mFromClause = table;
			return this;
		}

		public QueryBuilder setFromUnion(String query1, String query2, String alias) {
			mFrom = alias;
			// E.g. ("SELECT a", "SELECT b", "u") gives FROM (SELECT a UNION SELECT b) AS u, and
			// execute() then chooses the database by "u".
			mFromClause = "(" + query1 + " UNION " + query2 + ") AS " + alias;
			return this;
		}

		public QueryBuilder setWhere(String... conditions) {
			for (String condition : conditions) {
				// These conditions are raw SQL text: they are never bound or escaped.
				mWhere.add(new String[] { condition });
			}
			return this;
		}

		public QueryBuilder setWhereClause(String column, String value) {
			// A null value becomes IS NULL, since "= NULL" never matches in SQL; e.g. ("name",
			// "Hall") stores {"name = ", "Hall", ""}.
			mWhere.add(value == null ? new String[] { column + " IS NULL" } : new String[] { column + " = ", value, "" });
			return this;
		}

		public QueryBuilder setWhereClause(String table, String column, String value) {
			return setWhereClause(table + "." + column, value);
		}

		public QueryBuilder setWhereLowerClause(String column, String value) {
			// Both sides are lowered, so ("title", "Foo") becomes lower(title) = lower(?) and
			// matches "foo" as well.
			mWhere.add(value == null ? new String[] { column + " IS NULL" } : new String[] { lowerFunction(column) + " = lower(", value, ")" });
			return this;
		}

		public QueryBuilder setWhereOr(String condition) {
			mWhereOr.add(condition);
			return this;
		}

		/** Joins on joinTable.column = from.column. */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String joinTable, String column) {
			return setJoinClause(type, joinTable, column, column);
		}

		/** Joins on joinTable.joinTableColumn = other, qualified with the from-table when other has no dot. */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String joinTable, String joinTableColumn, String other) {
			// E.g. with from Events, (INNER_JOIN, "Tracks", "trackId") appends " INNER JOIN Tracks
			// ON Tracks.trackId = Events.trackId"; setFrom must come first, or the text reads
			// null.trackId.
			return join(type, joinTable, joinTableColumn, other.contains(".") ? other : mFrom + "." + other);
		}

		public QueryBuilder setJoinClause(JOIN_TYPE type, String joinTable, String joinTableColumn, String otherTable, String otherColumn) {
			return join(type, joinTable, joinTableColumn, otherTable + "." + otherColumn);
		}

		private QueryBuilder join(JOIN_TYPE type, String joinTable, String joinTableColumn, String other) {
			// Each join starts with a space, so the joins append directly after the FROM clause.
			mJoins.append(' ').append(type.mSql).append(' ').append(joinTable)
					.append(" ON ").append(joinTable).append('.').append(joinTableColumn).append(" = ").append(other);
			return this;
		}

		public QueryBuilder setOrderBy(String... columns) {
			// Repeated calls add columns rather than replace them.
			mOrderBy.addAll(Arrays.asList(columns));
			return this;
		}

		public Cursor execute() {
			ArrayList<String> args = new ArrayList<String>();
			String sql = build(args);
			// The database is chosen by mFrom, so joined tables must live in the same database as
			// the from-table.
			return Database.getDatabaseForTable(mFrom).rawQuery(sql, args.toArray(new String[args.size()]));
		}

		public String buildQueryString() {
			return build(null);
		}

		/** Values go to args as '?' parameters, or into the text as literals when args is null. */
		private String build(ArrayList<String> args) {
			StringBuilder sql = new StringBuilder("SELECT ");
			if (mDistinct) {
				sql.append("DISTINCT ");
			}
			// E.g. SELECT * FROM Events INNER JOIN Tracks becomes SELECT Events.* FROM ...; any
			// other select list is kept as written.
			sql.append(mJoins.length() > 0 && "*".equals(mSelect.trim()) ? mFrom + ".*" : mSelect);
			sql.append(" FROM ").append(mFromClause).append(mJoins);
			ArrayList<String> conditions = new ArrayList<String>();
			for (String[] where : mWhere) {
				if (where.length == 1) {
					conditions.add(where[0]);
				} else if (args != null) {
					args.add(where[1]);
					// E.g. {"name = ", "Hall", ""} adds "Hall" to args and writes name = ?, so the
					// arguments follow the order of mWhere.
					conditions.add(where[0] + "?" + where[2]);
				} else {
					// sqlEscapeString quotes the value and doubles inner quotes, e.g. O'Neil
					// becomes 'O''Neil'.
					conditions.add(where[0] + DatabaseUtils.sqlEscapeString(where[1]) + where[2]);
				}
			}
			if (!mWhereOr.isEmpty()) {
				// E.g. setWhereOr("a=1") and setWhereOr("b=2") add the single condition (a=1) OR
				// (b=2).
				conditions.add("(" + TextUtils.join(") OR (", mWhereOr) + ")");
			}
			if (!conditions.isEmpty()) {
				// Each condition is wrapped in parentheses so an OR inside one stays inside it:
				// WHERE (x) AND ((a=1) OR (b=2)).
				sql.append(" WHERE (").append(TextUtils.join(") AND (", conditions)).append(')');
			}
			if (!mOrderBy.isEmpty()) {
				sql.append(" ORDER BY ").append(TextUtils.join(", ", mOrderBy));
			}
			return sql.toString();
		}
	}
}
