/*
 * Holds the current event's colours as mutable static strings that start from defaults. loadStyle
 * overwrites them from the event's Literals table, so it must run after the event's database is
 * open. getOptRpcUrl builds the container request URL from QMSnapApp's server address and app key.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.quickstart.model.Literal;

import java.lang.reflect.Field;

/**
 * The current event's settings: its style colours, taken from the event's Literals table when the
 * event is opened.
 */
public class QMSnapEvent {

	/** Colours of the current event; plain defaults until an event is opened. */
	public static class STYLE {
		public static String PRIMARY_RGB_COLOR = "#1565C0";
		public static String SECONDARY_RGB_COLOR = "#546E7A";
		public static String TERTIARY_RGB_COLOR = "#90A4AE";
		public static String QUATERNARY_RGB_COLOR = "#ECEFF1";
		public static String QUINARY_RGB_COLOR = "#FFFFFF";
		public static String BAR_TINT_RGB_COLOR = "#0D47A1";
		public static String BACKGROUND_DEFAULT_COLOR = "#FFFFFF";
		public static String NAVIGATION_BACKGROUND_RGB_COLOR = "#263238";
		public static String NAVIGATION_TEXT_RGB_COLOR = "#FFFFFF";
	}

	/** Sets each STYLE field that the event's Literals table names (key = field name). */
	public static void loadStyle() {
		// getFields returns only public fields, so each STYLE colour is looked up under its own
		// name: a literal PRIMARY_RGB_COLOR = #FF0000 replaces that field.
		for (Field field : STYLE.class.getFields()) {
			String value = Literal.getLiteralStringByKey(field.getName());
			// A missing or empty literal leaves the field as it is, so a value set for an earlier
			// event stays unless this event overrides it.
			if (value != null && !value.isEmpty()) {
				try {
					field.set(null, value);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/**
	 * The server URL of an RPC method; code is the caller's request code, not part of the URL. The
	 * server's one RPC, getLocaleList, answers the container data: the app's offered events and locales.
	 */
	public static String getOptRpcUrl(String method, int code) {
		// Neither method nor code changes the result; every call gets the same container URL.
		return QMSnapApp.getServerUrl() + "/container?appKey=" + QMSnapApp.getAppKey();
	}
}
