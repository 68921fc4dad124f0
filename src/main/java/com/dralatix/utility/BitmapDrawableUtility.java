/*
 * Darkens a colour by a percentage while keeping its alpha.
 */
package com.dralatix.utility;

import android.graphics.Color;

/**
 * Colour helpers for drawn states.
 */
public class BitmapDrawableUtility {

	/** color darkened by percent (0-100), its alpha kept: the colour of a pressed or selected row. */
	public static int getPressedColorByPercentage(int color, int percent) {
		// For example, percent 20 gives a factor of 0.8, so a red of 200 becomes 160; percent 0
		// keeps the colour unchanged.
		float factor = (100 - percent) / 100f;
		return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor), (int) (Color.green(color) * factor),
				(int) (Color.blue(color) * factor));
	}
}
