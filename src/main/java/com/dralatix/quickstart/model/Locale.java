/*
 * Represents a locale either as a row of the container Locales table or as an unstored record
 * built from a name and code. Both kinds share getName and getCode. getLocales loads one app's
 * active rows into a list. getSystemLocale supplies the device language that QMSnapApp matches
 * against its configured codes.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Record of a locale (container table Locales): its code and its name, of the app (appId = app key)
 * or of an event.
 */
public class Locale extends ActiveRecord {

	public final static String TABLE_NAME = Database.TABLES_INFO.TABLES.Locales.toString();

	public Locale(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	/** A locale that is not stored (the app's locales of the settings file). */
	public Locale(String name, String code) {
		super(json(name, code), TABLE_NAME);
	}

	private static JSONObject json(String name, String code) {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("name", name);
		values.put("code", code);
		// Only name and code are set, so any other column reads as missing on such a record.
		return new JSONObject(values);
	}

	public String getName() {
		return getString("name");
	}

	public String getCode() {
		return getString("code");
	}

	/** The language code of the system's locale, e.g. "en". */
	public static String getSystemLocale() {
		// Only the language part: a device set to en-GB gives "en".
		return java.util.Locale.getDefault().getLanguage();
	}

	/** The active locales of appId, by name. */
	public static ArrayList<Locale> getLocales(String appId) {
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1")
				.setWhereClause("appId", appId).setOrderBy("name").execute();
		ArrayList<Locale> locales = new ArrayList<Locale>();
		// Every Locale is built from the same cursor at its own position i.
		for (int i = 0; i < cursor.getCount(); i++) {
			locales.add(new Locale(cursor, i));
		}
		cursor.close();
		return locales;
	}
}
