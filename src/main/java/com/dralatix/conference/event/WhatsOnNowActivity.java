/*
 * Lists the events that are on now, widened by a number of minutes read from the component's
 * "PlusTimeInterval" argument, and opens the event details for a tapped row. onCreate sets the
 * sticky list layout and sets up the activity, and onResume passes the event row layout to
 * setRowContentView on each resume. bindListViewContents queries the events again, creates the
 * adapter on the first call and only swaps in the new cursor on later calls. The latest cursor is
 * held in mCursor and closed in onDestroy.
 */
package com.dralatix.conference.event;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;

public class WhatsOnNowActivity extends QMListActivity {
    @SuppressWarnings("unused")
    private static final String TAG = WhatsOnNowActivity.class.getSimpleName();
    protected Cursor mCursor;
    private EventRowCursorAdapter mEventAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_sticky);
        setupActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRowContentView(R.layout.events_row);

    }

    @Override
    protected void bindListViewContents(int layout) {
        // Falls back to 0 extra minutes when the argument is missing or not a number.
        int plusMins = 0;
        // Any exception from reading or parsing leaves plusMins at 0; for example "30" gives 30
        // and "abc" gives 0.
        try{
            plusMins = Integer.parseInt(qComponent.getArgument("PlusTimeInterval"));
        }catch(Exception e){
           
        }
        mCursor = Event.getEventsWhatsOnNow(plusMins);
        String title =  L.getString(this, L.LABEL_EMPTY_WHATS_ON_TITLE,R.string.WhatsOn_emptyMessage);
        String subtext = L.getString(this, L.LABEL_EMPTY_WHATS_ON_MESSAGE,R.string.WhatsOn_emptySubtext);
        // The adapter and the empty-state title, subtext and background are set up only once;
        // later binds just hand the adapter the new cursor.
        if(mEventAdapter==null){
            mEventAdapter = new EventRowCursorAdapter(this,mCursor,layout);
            setListAdapter(mEventAdapter,R.drawable.bg_whats_on_now, title, subtext);
        }else{
            mEventAdapter.changeCursor(mCursor);
        }
        
        // The click listener is set again on every bind.
        mListView.setOnItemClickListener(getItemClickListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mCursor is null if no bind ever ran, hence the check.
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View target,
                    int position, long id) {
                Log.i("FragmentList", "Item clicked: " + id);
                Bundle bundle = new Bundle();
                // Stores the tapped position in the base class field before the details screen
                // opens.
                mListPositionToRemember = position;
                // The row id goes to the "EventDetails" component under the "ID" key.
                bundle.putLong("ID", id);
                String detailComponentKey = "EventDetails";
                launchDetailsActivity(bundle, detailComponentKey);
            }
        };
    }
}
