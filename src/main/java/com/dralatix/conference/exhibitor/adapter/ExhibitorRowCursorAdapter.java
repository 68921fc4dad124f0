/*
 * Groups exhibitor rows by the first letter of the company name. Each method wraps the cursor row
 * at the given position in an Exhibitor and reads "company". The header id is the character code
 * of the upper-cased first letter, and the header text is that letter. An empty or null company
 * gives id 0 and empty text.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.model.Exhibitor;

public class ExhibitorRowCursorAdapter extends ParentRowCursorAdapter {

	public ExhibitorRowCursorAdapter(Context context, Cursor c, int layout,
			int showType,boolean allowItemClick) {
		super(context, c, layout, showType, allowItemClick);
	}


	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) { 
		return super.runQueryOnBackgroundThread(constraint);
	}

	@Override
	public long getHeaderId(int position) {
		Exhibitor qExhibitor = new Exhibitor(getCursor(), position);
		String key = qExhibitor.getString("company");
		
		// Example: "acme corp" upper-cases to "ACME CORP", so the id is 'A', which is 65; every
		// company starting with a or A shares id 65.
		return TextUtils.isEmpty(key) ? 0 : key.toUpperCase().charAt(0);

	}
	
	@Override
	protected String getHeaderViewText(int position)
	{
		
		Exhibitor qExhibitor = new Exhibitor(getCursor(), position);
		String key = qExhibitor.getString("company");
		
		// Returns the same letter whose code getHeaderId uses, so ids and labels match, e.g.
		// "acme" gives "A".
		return TextUtils.isEmpty(key) ? "" : String.valueOf(key.charAt(0)).toUpperCase();
		
	}
}
