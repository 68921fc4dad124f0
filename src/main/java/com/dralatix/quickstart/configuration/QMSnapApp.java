/*
 * Holds the app-wide settings, which settings() parses once from the asset snapapp.json and caches
 * in a static JSONObject; every getter reads through it. onCreate must set Globals.context before
 * any setting is read. Until then settings() returns an empty object without caching it, and
 * STYLE_COLOR fields initialised that early keep their defaults for the whole process. The
 * container-data locale lives in the default shared preferences. A server address set at runtime
 * overrides the file's serverUrl until the process ends.
 */
package com.dralatix.quickstart.configuration;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.dralatix.quickstart.model.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Scanner;

/**
 * The container app's settings, read once from assets/snapapp.json: app key, style, locales,
 * style colours and the server's address; the locale chosen for the container data. As the
 * application, it sets Globals.context before any screen or service runs.
 */
public class QMSnapApp extends Application {

	private static final String SELECTED_LOCALE = "selectedLocale";
	private static java.util.Map<String, String> sLocales;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first: settings(), preferences() and setCurrentLocale all read
		// Globals.context.
		Globals.context = this;
	}

	public enum SNAPAPP_TYPE {
		SnapApp_Basic, SnapApp_Enterprise
	}

	/** The app's colours; styleColors of the settings file, else plain defaults. */
	public static class STYLE_COLOR {
		/**
		 * Each colour is computed once, the first time STYLE_COLOR is touched, so later changes to
		 * the settings never reach these fields.
		 */
		public static String PRIMARY_RGB_COLOR = color("PRIMARY_RGB_COLOR", "#1565C0");
		public static String SECONDARY_RGB_COLOR = color("SECONDARY_RGB_COLOR", "#546E7A");
		public static String TERTIARY_RGB_COLOR = color("TERTIARY_RGB_COLOR", "#90A4AE");
		public static String QUATERNARY_RGB_COLOR = color("QUATERNARY_RGB_COLOR", "#ECEFF1");
		public static String QUINARY_RGB_COLOR = color("QUINARY_RGB_COLOR", "#FFFFFF");
		public static String BAR_TINT_RGB_COLOR = color("BAR_TINT_RGB_COLOR", "#0D47A1");

		private static String color(String key, String fallback) {
			JSONObject colors = settings().optJSONObject("styleColors");
			// A missing styleColors object and a missing key both give the fallback, e.g. no
			// PRIMARY_RGB_COLOR gives "#1565C0".
			return colors == null ? fallback : colors.optString(key, fallback);
		}
	}

	private static JSONObject sSettings;
	private static String sServerUrl;

	/**
	 * Synchronized so that callers arriving together on the first call parse the file only once.
	 */
	private static synchronized JSONObject settings() {
		if (sSettings == null) {
			// Nothing is cached here, so a call made after onCreate still loads the real file.
			if (Globals.context == null) {
				return new JSONObject();
			}
			try (InputStream in = Globals.context.getAssets().open("snapapp.json"); Scanner scanner = new Scanner(in, "UTF-8")) {
				// The \A delimiter makes next() return the whole stream as a single token.
				sSettings = new JSONObject(scanner.useDelimiter("\\A").next());
			} catch (IOException | JSONException e) {
				// A missing or malformed settings file stops the app instead of quietly falling
				// back to defaults.
				throw new IllegalStateException("cannot read snapapp.json", e);
			}
		}
		return sSettings;
	}

	public static String getAppKey() {
		return settings().optString("appKey");
	}

	public static String getStyle() {
		return settings().optString("style");
	}

	/** The app's locales, name to code, in the settings file's order. */
	public static synchronized java.util.Map<String, String> getLocales() {
		// Filled on the first call; every later call returns the same map instance.
		if (sLocales == null) {
			sLocales = new LinkedHashMap<String, String>();
			JSONObject locales = settings().optJSONObject("locales");
			for (Iterator<String> names = locales.keys(); names.hasNext();) {
				String name = names.next();
				sLocales.put(name, locales.optString(name));
			}
		}
		return sLocales;
	}

	/** The app locale of the system's language, or null when the app has none for it. */
	public static String getSnapAppAvailableLocale() {
		String system = Locale.getSystemLocale();
		// Matches against locale codes, the map's values: a system language "fr" is returned only
		// when some name maps to "fr".
		return getLocales().containsValue(system) ? system : null;
	}

	/** The locale of the container data last downloaded, or null. */
	public static String getSelectedLocale() {
		return preferences().getString(SELECTED_LOCALE, null);
	}

	public static void setCurrentSelectedLocale(String locale) {
		// commit() writes synchronously, so the next getSelectedLocale already sees the value.
		preferences().edit().putString(SELECTED_LOCALE, locale).commit();
	}

	/** Shows the app's resources in the language of locale. */
	public static void setCurrentLocale(String locale) {
		Resources resources = Globals.context.getResources();
		Configuration configuration = resources.getConfiguration();
		// Only the language is set. updateConfiguration applies it to the application context's
		// resources.
		configuration.locale = new java.util.Locale(locale);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(Globals.context);
	}

	public static boolean isLocaleEnabled() {
		return settings().optBoolean("localeEnabled");
	}

	/** The SNAPAPP_TYPE name that matches style, else SnapApp_Basic. */
	public static String getSnapAppTypeByString(String style) {
		for (SNAPAPP_TYPE type : SNAPAPP_TYPE.values()) {
			// Case-insensitive match: "snapapp_enterprise" gives "SnapApp_Enterprise", while null
			// or an unknown style falls through to SnapApp_Basic.
			if (type.toString().equalsIgnoreCase(style)) {
				return type.toString();
			}
		}
		return SNAPAPP_TYPE.SnapApp_Basic.toString();
	}

	public static String getServerUrl() {
		// A runtime address, once set, wins over the file's serverUrl.
		return sServerUrl != null ? sServerUrl : settings().optString("serverUrl");
	}

	public static void setServerUrl(String serverUrl) {
		// Kept only in memory; passing null makes getServerUrl use the file's serverUrl again.
		sServerUrl = serverUrl;
	}
}
