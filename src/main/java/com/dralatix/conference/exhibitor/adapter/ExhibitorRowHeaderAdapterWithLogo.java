package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Exhibitor;

import java.util.ArrayList;

public class ExhibitorRowHeaderAdapterWithLogo extends ParentRowHeaderHeaderAdapter {
	
	private AQuery aq;

	public ExhibitorRowHeaderAdapterWithLogo(Context context,
			int rowResourceId, int rowHeaderResourceId, ArrayList<Exhibitor> list,
			boolean displayHeader,Class recordClass, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, list, displayHeader, recordClass,lv);
		aq = new AQuery(context);
	}

	@Override
	protected void bindViews(View view, int position) {
		
		Exhibitor exhibitor = qList.get(position);
		// Common row fields are bound through the shared static helper with show type 1, before
		// the logo is bound.
		ParentRowCursorAdapter.bindViews(getContext(), 1, view, exhibitor);
		
		ImageView logoImageView = (ImageView) view.findViewById(R.id.exhibitorLogo);
		// The default is set first so a recycled row never shows the previous exhibitor's logo.
		// With no URL, a load still pending for this view is cleared so it cannot land, and the
		// default is set again.
		logoImageView.setImageResource(R.drawable.image_exhibitor_default);
		String imagePath = exhibitor.getString("imageUrl");
		
		// Blank or whitespace-only URLs are skipped. Loading is cached at a third of the screen
		// width, e.g. 1080 gives 360.
		if(imagePath !=null && !TextUtils.isEmpty(imagePath.trim())){
			aq.id(logoImageView).clear();
			logoImageView.setTag(imagePath);
			aq.id(logoImageView).image(imagePath, true, true, Globals.CUSTOM.SCREEN_WIDTH/3, R.drawable.image_exhibitor_default);
		}else{
			aq.id(logoImageView).clear();
			logoImageView.setImageResource(R.drawable.image_exhibitor_default);
		}
	}

	
}
