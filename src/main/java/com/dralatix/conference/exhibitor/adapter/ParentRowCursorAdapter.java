/*
 * Exhibitor cursor adapter: bindContents stores the company and booth views for styleContents and
 * hands the filling to the static bindViews, which can fill any row holding those two view ids.
 * runQueryOnBackgroundThread maps the search type to one Exhibitor filter query, with the name
 * query for every unlisted value, 0 included.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.utility.TextUtility;

/**
 * Cursor adapter for exhibitor rows (company and booth). The search type picks the Exhibitor
 * filter query that runs for a typed constraint (company by default).
 */
public class ParentRowCursorAdapter extends QMCursorAdapter {

	public static final int SEARCH_COUNTRY = 1;
	public static final int SEARCH_LOCATION = 2;
	public static final int SEARCH_BOOTH_NUMBER = 3;
	public static final int SEARCH_PRODUCT_CATEGORY = 4;
	public static final int SEARCH_LANDMARK_BY_COMPANY = 10;
	public static final int SEARCH_LANDMARK_BY_BOOTH_NUMBER = 11;

	/**
	 * Passed to bindViews, which binds the same two fields whatever the show type.
	 */
	protected int mShowType;
	private TextView mCompanyTextView;
	private TextView mBoothTextView;

	public ParentRowCursorAdapter(Context context, Cursor c, int layout, int showType, boolean allowItemClick) {
		super(context, c, layout, allowItemClick);
		mShowType = showType;
	}

	/**
	 * Binds the company and booth of one exhibitor into a row.
	 */
	public static void bindViews(Context context, int showType, View row, Exhibitor exhibitor) {
		TextUtility.setText((TextView) row.findViewById(R.id.exhibitorRowCompany), exhibitor.getString(Exhibitor.Company));
		TextUtility.setText((TextView) row.findViewById(R.id.exhibitorRowBooth), exhibitor.getString(Exhibitor.BoothNumber));
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		mCompanyTextView = (TextView) view.findViewById(R.id.exhibitorRowCompany);
		mBoothTextView = (TextView) view.findViewById(R.id.exhibitorRowBooth);
		bindViews(context, mShowType, view, new Exhibitor(cursor));
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mCompanyTextView, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(mBoothTextView, QMDefaultStyleSheet.getSecondaryColor());
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		String text = constraint.toString();
		// Types 10 and 11 return only exhibitors with a landmark. For example, type 3 with "A12"
		// runs getExhibitorsFilterByNumberBooth("A12"), and an unlisted type such as 7 falls
		// through to the name query.
		switch (getSearchType()) {
		case SEARCH_COUNTRY:
			return Exhibitor.getExhibitorsFilterByCountry(text);
		case SEARCH_LOCATION:
			return Exhibitor.getExhibitorsFilterByLocation(text);
		case SEARCH_BOOTH_NUMBER:
			return Exhibitor.getExhibitorsFilterByNumberBooth(text);
		case SEARCH_PRODUCT_CATEGORY:
			return Exhibitor.getExhibitorsFilterByProductCategory(text);
		case SEARCH_LANDMARK_BY_COMPANY:
			return Exhibitor.getExhibitorsWithLandmarkFilterByName(text);
		case SEARCH_LANDMARK_BY_BOOTH_NUMBER:
			return Exhibitor.getExhibitorsWithLandmarkFilterByBoothNumber(text);
		default:
			return Exhibitor.getExhibitorsFilterByName(text);
		}
	}
}
