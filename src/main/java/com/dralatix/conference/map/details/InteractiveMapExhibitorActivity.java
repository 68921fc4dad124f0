/*
 * Lists the exhibitors tied to one map landmark and opens an exhibitor's details when a row is
 * tapped. onCreate reads the landmark row id from the "ID" extra. bindListViewContents then
 * queries that landmark's exhibitors into an ExhibitorRowCursorAdapter using the logo row layout,
 * and it wires the tap listener. That listener forwards the tapped row id as "ID" to the
 * ExhibitorDetails component.
 */
package com.dralatix.conference.map.details;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Landmark;

public class InteractiveMapExhibitorActivity extends QMListActivity {
	

    
    public static final String TAG = InteractiveMapExhibitorActivity.class.getName();
    
    public static final int SEARCH_TITLE = 0;

    protected QMCursorAdapter mCurrentAdapter;
    
    private long bundleLandmarkId;
    private Landmark landmark;
    private AdapterView.OnItemClickListener clickListener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(getIntent().getExtras()!=null){
        	bundleLandmarkId =getIntent().getExtras().getLong("ID");
        	// An id of -1 means no landmark. landmark then stays null, and the adapter gets no
        	// cursor.
        	if(bundleLandmarkId!=-1){
        		landmark = new Landmark(bundleLandmarkId);
        	}
        }
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        setupActivity();
        setRowContentView(R.layout.exhibitor_row_with_logo);
    }
    
    @Override
    protected void bindContents(){
    }
    

    @Override
    protected void styleViews() {
    }
    
	@Override
	public AdapterView.OnItemClickListener getItemClickListener(){
		return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
            	// id is the row id the list reports for the tapped row, passed on unchanged.
            	Bundle bundle = new Bundle();
    			bundle.putLong("ID", id);
    			launchDetailsActivity(bundle, "ExhibitorDetails");
            }
		};
	}

	@Override
	protected void bindListViewContents(int rowLayout) {
		
		Cursor cursor = null;
		// With no landmark, the adapter is built on a null cursor and setListAdapter is given the
		// "No Exhibitors Found" text.
		if(landmark!=null){
			cursor = Exhibitor.getExhibitorsByLandmark(landmark);
		}
		// The last argument is whether an ExhibitorDetails component is configured, as QMActivity
		// reports it.
		mCurrentAdapter = new ExhibitorRowCursorAdapter(this, cursor, R.layout.exhibitor_row_with_logo, 1, QMActivity.hasDetailsComponent("ExhibitorDetails"));
		clickListener = getItemClickListener();
		mListView.setOnItemClickListener(clickListener);
		setListAdapter(mCurrentAdapter, "No Exhibitors Found");
	}
}
