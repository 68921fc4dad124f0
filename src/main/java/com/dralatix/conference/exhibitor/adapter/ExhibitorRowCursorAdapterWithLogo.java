/*
 * Binds exhibitor rows with a logo and groups them under headers. bindContents lets the parent
 * fill the row, then shows a default logo and, when "imageUrl" is non-blank, loads that URL
 * through AQuery with the default as fallback. Header methods read the row at a position. In
 * SEARCH_PRODUCT_CATEGORY mode the cursor's "name" column is used: its hash code is the id and the
 * full name is the label. Otherwise the upper-cased first letter of "company" is used, with 0 or
 * "" when the company is empty.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Exhibitor;

public class ExhibitorRowCursorAdapterWithLogo extends ParentRowCursorAdapter {
	
	private AQuery aq;

	public ExhibitorRowCursorAdapterWithLogo(Context context, Cursor c, int layout,int showType) {
		super(context, c, layout, showType, true);
		aq = new AQuery(context);
	}
	
	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		super.bindContents(view, context, cursor);
		
		ImageView logoImageView = (ImageView) view.findViewById(R.id.exhibitorLogo);
		// The default is set first so a recycled row never keeps the previous exhibitor's logo.
		logoImageView.setImageResource(R.drawable.image_exhibitor_default);
		Exhibitor qExhibitor = new Exhibitor(cursor);
		String imagePath = qExhibitor.getString("imageUrl");
		// A URL of only spaces counts as missing after trim, so the default stays.
		if(imagePath !=null && !TextUtils.isEmpty(imagePath.trim())){
			aq.id(logoImageView).clear();
			logoImageView.setTag(imagePath);
			// Both caches are enabled and the target width is a third of the screen, e.g. 1080
			// gives 360, with the default drawable as fallback.
			aq.id(logoImageView).image(imagePath, true, true, Globals.CUSTOM.SCREEN_WIDTH/3, R.drawable.image_exhibitor_default);
		}else{
			aq.id(logoImageView).clear();
			logoImageView.setImageResource(R.drawable.image_exhibitor_default);
		}
	}
	
	/**
	 * Overridden with no body, so the parent's styleContents is not run for these rows.
	 */
	@Override
	protected void styleContents() {
	}
	
	@Override
	public long getHeaderId(int position) {
		Exhibitor qExhibitor = new Exhibitor(getCursor(), position);
		
		long key = 0;
		
		// search type 4: rows are grouped by exhibitor category name
		if (getSearchType() == SEARCH_PRODUCT_CATEGORY) {
			
			// The "name" column is read straight from the cursor, so it must first be moved to
			// this row.
			getCursor().moveToPosition(position);
			
			final String exCat = getCursor().getString(getCursor().getColumnIndex("name"));

			// Equal category names always give equal hash codes, so rows of one category share a
			// header id.
			key = exCat.hashCode();
			
		} else {
			
			String companyName = qExhibitor.getString("company");

			// Same rule as the plain exhibitor adapter, e.g. "acme" gives 65 ('A').
			key = TextUtils.isEmpty(companyName) ? 0 : companyName.toUpperCase().charAt(0);
			
		}

		return key;
		
	}
	
	@Override
	protected String getHeaderViewText(int position)
	{
		Exhibitor qExhibitor = new Exhibitor(getCursor(), position);
		
		String key = null;
		
		if (getSearchType() == SEARCH_PRODUCT_CATEGORY) {
			
			// The cursor is moved to this row for the same reason as in getHeaderId, so that the
			// label comes from the same row as the id.
			getCursor().moveToPosition(position);
			
			key = getCursor().getString(getCursor().getColumnIndex("name"));
			
		} else {
			
			String companyName = qExhibitor.getString("company");

			// Returns the letter whose code getHeaderId uses in this mode, so labels match ids.
			key = TextUtils.isEmpty(companyName) ? "" : String.valueOf(companyName.charAt(0)).toUpperCase();
			
		}
		
		return key;
	}
}
