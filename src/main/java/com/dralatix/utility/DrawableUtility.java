/*
 * Looks up a drawable by its resource name in this app's package and falls back to a given
 * resource.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Drawables by resource name.
 */
public class DrawableUtility {

	/** The drawable named name, else the fallback drawable. */
	public static Drawable getDrawable(Context context, String name, int fallbackDrawableRes) {
		// getIdentifier returns 0 when no drawable has that name. A null name skips the lookup and
		// goes straight to the fallback.
		int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return context.getResources().getDrawable(id != 0 ? id : fallbackDrawableRes);
	}
}
