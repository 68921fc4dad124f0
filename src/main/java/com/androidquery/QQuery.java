/*
 * Extends AbstractAQuery with two chainable calls that apply TextUtility's primary or secondary
 * text style to the view getTextView returns, then return this so further calls can follow.
 */
package com.androidquery;

import android.content.Context;

import com.dralatix.utility.TextUtility;

/**
 * AQuery with the app's primary and secondary text styles.
 */
public class QQuery extends AbstractAQuery<QQuery> {

	public QQuery(Context context) {
		super(context);
	}

	public QQuery textStylePrimary() {
		TextUtility.setTextStylePrimary(getTextView());
		return this;
	}

	public QQuery textStyleSecondary() {
		TextUtility.setTextStyleSecondary(getTextView());
		return this;
	}
}
