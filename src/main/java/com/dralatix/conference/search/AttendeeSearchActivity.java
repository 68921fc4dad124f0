/*
 * Attendee search screen built on SearchActivity. It offers name and company filter items and
 * picks one of two attendee row adapters, depending on whether AttendeesActivity2 is among the
 * configured components. A tapped row opens the "AttendeeDetails" screen with the row id. The
 * starting filter comes from the launching intent's SEARCH_INDEX extra, or is SEARCH_NAME when
 * that extra is absent.
 */
package com.dralatix.conference.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.AttendeesActivity2;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter2;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

public class AttendeeSearchActivity extends SearchActivity{
	
	/**
	 * Codes 0 to 4 are the values mCurrentState may take, but setupActionItems registers filter
	 * items only for 0 and 1.
	 */
	public static final int SEARCH_NAME = 0;
    public static final int SEARCH_COMPANY = 1;
    public static final int SEARCH_CITY = 2;
    public static final int SEARCH_STATE = 3;
    public static final int SEARCH_CATEGORY = 4;

	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }	  
    
    @Override
    protected void onStart() {
        super.onStart();
    }
	    
    @Override
	public void setupActionItems() {
    	// One localized hint is shared by both filter items, while each item gets its own
    	// localized label.
    	String hint = L.getString(this, L.LABEL_SEARCH,R.string.Search);
    	QMSearchFilterItem nameFilter = QMSearchFilterItem.buildSearchFilterItem(L.getString(this, L.LABEL_SEARCH_NAME,R.string.Name),hint,SEARCH_NAME);
    	QMSearchFilterItem companyFilter = QMSearchFilterItem.buildSearchFilterItem(L.getString(this, L.LABEL_COMPANY,R.string.Company),hint,SEARCH_COMPANY);
    	
    	// Items are listed in the order they are added here: name first, then company.
    	mListOfFilterItems.add(nameFilter);
		mListOfFilterItems.add(companyFilter);
	}

    @Override
	public void setupAdapters() {
    	// AttendeeRowCursorAdapter2 with the messaging row layout is used only when
    	// AttendeesActivity2 is a configured component, and the plain row layout otherwise. Both
    	// adapters start with a null cursor and are told whether an "AttendeeDetails" component
    	// exists.
    	if(QMComponent.componentsContain(AttendeesActivity2.class)){
    		mCurrentAdapter = new AttendeeRowCursorAdapter2(this, null, R.layout.attendees_row_with_messaging, true, QMActivity.hasDetailsComponent("AttendeeDetails"));
    	}else{
    		mCurrentAdapter = new AttendeeRowCursorAdapter(this, null, R.layout.attendees_row, QMActivity.hasDetailsComponent("AttendeeDetails"));
    	}
       
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            	Bundle args = new Bundle();
            	// The adapter's row id travels as a long under "ID" for the details screen.
            	args.putLong("ID", id);
            	launchDetailsActivity(args, "AttendeeDetails");
            }};
    }	    
	    
    
    @Override
    protected void bindContents() {
        super.bindContents();
        mSearchEditText.setHint(L.getString(this, L.LABEL_SEARCH,R.string.Search) );
        final Bundle extras = getIntent().getExtras();
        // An intent with no extras, or without SEARCH_INDEX, starts on the name filter. A supplied
        // value is used as is, with no range check against the codes above.
        if(extras != null && extras.containsKey(QMBundleKeys.SEARCH_INDEX)){
    		mCurrentState = extras.getInt(QMBundleKeys.SEARCH_INDEX);
    	} else {
    		mCurrentState = SEARCH_NAME;
    	}
    }

	@Override
	public String[] getAnalyticsParams() {
		// The single analytics parameter marks this as the attendee search.
		return new String[]{"Attendee"};
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
