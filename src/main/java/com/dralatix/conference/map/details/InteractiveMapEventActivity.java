/*
 * Lists the events tied to one map landmark and opens an event's details when a row is tapped.
 * onCreate reads the landmark row id from the "ID" extra. bindListViewContents queries that
 * landmark's events into an EventRowCursorAdapter, which shows dates with short day names. It also
 * wires the tap listener, which passes the tapped row id on as "ID" to the EventDetails component.
 */
package com.dralatix.conference.map.details;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Landmark;

public class InteractiveMapEventActivity extends QMListActivity {
	

    
    public static final String TAG = InteractiveMapEventActivity.class.getName();
    
    public static final int SEARCH_TITLE = 0;

    protected QMCursorAdapter mCurrentAdapter;
    
    private long bundleLandmarkId;
    private Landmark landmark;
    private AdapterView.OnItemClickListener clickListener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(getIntent().getExtras()!=null){
        	bundleLandmarkId =getIntent().getExtras().getLong("ID");
        	// An id of -1 means no landmark. landmark then stays null, and bindListViewContents
        	// builds its adapter without a cursor.
        	if(bundleLandmarkId!=-1){
        		landmark = new Landmark(bundleLandmarkId);
        	}
        }
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        setupActivity();
        setRowContentView(R.layout.events_row);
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
            	// id is the row id the list reports for the tapped row, and it is forwarded
            	// unchanged as the details key.
            	Bundle bundle = new Bundle();
    			bundle.putLong("ID", id);
    			launchDetailsActivity(bundle, "EventDetails");
            }
		};
	}

	@Override
	protected void bindListViewContents(int rowLayout) {
		
		Cursor cursor = null;
		// With no landmark, the adapter is built on a null cursor and setListAdapter is given the
		// "No Events Found" text.
		if(landmark!=null){
			cursor = Event.getEventsByLandmark(landmark);
		}
		mCurrentAdapter = new EventRowCursorAdapter(this, cursor, R.layout.events_row);
		((EventRowCursorAdapter) mCurrentAdapter).setShowDate(true);
		((EventRowCursorAdapter) mCurrentAdapter).setShowShortDay(true);	
		clickListener = getItemClickListener();
		mListView.setOnItemClickListener(clickListener);
		setListAdapter(mCurrentAdapter, "No Events Found");
	}
}
