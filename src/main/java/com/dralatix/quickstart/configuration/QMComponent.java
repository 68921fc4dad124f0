/*
 * Reads screen definitions from the current event's Components table and turns them into launch
 * intents. Each lookup runs one QueryBuilder query limited to qmActive = 1, copies the rows it
 * needs into QMComponent records and closes the cursor, so no record keeps an open query. Every
 * QMActivity and QMFragment launch goes through getLaunchIntent: it finds the component by name,
 * targets the class in className and adds the component name, which the launched activity's
 * componentOf reads back. Arguments are a JSON text column parsed on each read.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One screen the current event configures (a row of its Components table): the name the code
 * launches, the activity class it opens, its title, icon, background and arguments.
 */
public class QMComponent extends ActiveRecord {

	private static final String TAG = QMComponent.class.getSimpleName();
	/**
	 * "Components" is not a container table, so its queries run on the current event's database.
	 */
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Components.toString();

	public QMComponent(Cursor cursor, int position) {
		// Copies the row at position, so the cursor can be closed right after.
		super(TABLE_NAME, cursor, position);
	}

	/** The active component with this name, or null when the event does not configure it. */
	public static QMComponent getComponentByName(String name) {
		// Both values are bound as parameters; a null name becomes name IS NULL.
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1")
				.setWhereClause("name", name).execute();
		// When several active rows share the name, the first row the query returns is used.
		QMComponent component = cursor.getCount() > 0 ? new QMComponent(cursor, 0) : null;
		cursor.close();
		return component;
	}

	public static boolean componentsContain(Class<?> activityClass) {
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1")
				.setWhereClause("className", activityClass.getName()).execute();
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	/** The components shown in the event's drawer menu, in sortOrder. */
	public static ArrayList<QMComponent> getMenuComponents() {
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1")
				.setWhereClause("inMenu", "1").setOrderBy("sortOrder", "title").execute();
		ArrayList<QMComponent> components = new ArrayList<QMComponent>();
		for (int i = 0; i < cursor.getCount(); i++) {
			// Each record copies row i, so the list keeps the sortOrder-then-title order.
			components.add(new QMComponent(cursor, i));
		}
		cursor.close();
		return components;
	}

	/**
	 * An intent for the named component's activity with the extras (an empty bundle when null) and
	 * the component's name; null, and a log line, when the event does not configure the name.
	 */
	public static Intent getLaunchIntent(Context context, Bundle extras, String componentName) {
		QMComponent component = getComponentByName(componentName);
		if (component == null) {
			Log.w(TAG, "component not configured: " + componentName);
			return null;
		}
		Intent intent = new Intent().setClassName(context, component.getClassName());
		// The extras go in before the name, so a COMPONENT_NAME inside extras is overwritten by
		// componentName.
		intent.putExtras(extras == null ? new Bundle() : extras);
		intent.putExtra(QMBundleKeys.COMPONENT_NAME, componentName);
		return intent;
	}

	/** The argument's text, or null when the component's arguments do not hold it. */
	public String getArgument(String key) {
		// Parses the column again on every call; e.g. with {"a":"x"}, getArgument("a") is "x" and
		// getArgument("b") is null.
		return arguments().optString(key, null);
	}

	public boolean getArgumentBoolean(String key, boolean defaultValue) {
		// A missing key, or a value that is neither a boolean nor the text "true" or "false",
		// gives defaultValue.
		return arguments().optBoolean(key, defaultValue);
	}

	private JSONObject arguments() {
		try {
			String arguments = getString("arguments");
			// A null or empty column means no arguments, and malformed JSON is logged and also
			// treated as empty.
			return arguments == null || arguments.isEmpty() ? new JSONObject() : new JSONObject(arguments);
		} catch (JSONException e) {
			Log.w(TAG, "bad arguments of " + getName(), e);
			return new JSONObject();
		}
	}

	public String getName() {
		return getString("name");
	}

	public String getTitle() {
		return getString("title");
	}

	public String getClassName() {
		return getString("className");
	}

	/** A drawable name. */
	public String getIcon() {
		return getString("icon");
	}

	/** A drawable name. */
	public String getBackground() {
		return getString("background");
	}
}
