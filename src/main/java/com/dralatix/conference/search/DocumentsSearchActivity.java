/*
 * Document search screen on SearchActivity that adds no filter items. It lists rows through
 * DocumentRowCursorAdapter and opens "DocumentDetails" for a tapped row, passing its id under
 * "ID". On resume it runs the adapter's filter again with any text still in the search box. The
 * state comes from the intent's SEARCH_INDEX extra, or is SEARCH_NAME by default.
 */
package com.dralatix.conference.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.document.adapter.DocumentRowCursorAdapter;
import com.dralatix.quickstart.localization.L;

public class DocumentsSearchActivity extends SearchActivity{
	
	public static final int SEARCH_NAME = 0;

	   
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
    }	  
    
    @Override
    protected void onStart() {
        super.onStart();
    }
	    
	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
            	Bundle args = new Bundle();
            	args.putLong("ID", id);
            	launchDetailsActivity(args, "DocumentDetails");
            }};
	}
	
	@Override
	public void setupActionItems() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String s = mSearchEditText.getText().toString();
		// Empty text skips filtering and leaves the adapter as it is. Text such as "agenda" is
		// passed to the adapter's filter again.
		if(!TextUtils.isEmpty(s))
			mCurrentAdapter.getFilter().filter(s);
	}
	
	@Override
	public void setupAdapters() {
		// The adapter starts with a null cursor and is also given mListView.
		mCurrentAdapter = new DocumentRowCursorAdapter(this, null, R.layout.documents_row, mListView);
	}
	
	@Override
	protected void bindContents() {
	    super.bindContents();
	    mSearchEditText.setHint(L.getString(this, L.LABEL_SEARCH,R.string.Search) );
	    final Bundle extras = getIntent().getExtras();
	    if(extras != null && extras.containsKey(QMBundleKeys.SEARCH_INDEX)){
			mCurrentState = extras.getInt(QMBundleKeys.SEARCH_INDEX);
		} else {
			mCurrentState = SEARCH_NAME;
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
