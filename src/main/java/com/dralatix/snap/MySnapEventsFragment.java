/*
 * Shows the MySnapEvents rows in a cursor-backed list and forwards user actions to the host
 * activity. The host drives it: refresh loads the rows, updateMyEventProgress feeds download
 * percentages kept in mProgress and rebinds the rows, and resetControls and clearArea switch
 * between the search and the home panel. mSearchVisible records whether search was opened.
 * launchEvent switches the app to a downloaded event and starts MainActivity.
 */
package com.dralatix.snap;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.start.MainActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.model.MySnapEvent;

import java.util.HashMap;

/**
 * My Events: the downloaded events (a tap opens one) and those downloading (progress and Cancel),
 * a search control that opens the find-events drop-down, and the home panel while the list is
 * empty.
 */
public class MySnapEventsFragment extends Fragment {

    /**
     * Calls from this fragment to its host: search opened, a downloaded event tapped, and Cancel
     * pressed on a downloading row.
     */
    public interface OnSnapEventActionListener {
        void onSnapSearchClicked();

        void onEnterKeyClicked();

        void onMySnapEventLaunch(MySnapEvent myEvent);

        void onShouldCancelSnapEventDownload();
    }

    private OnSnapEventActionListener mListener;
    private CursorAdapter mAdapter;
    private View mHomeView;
    private boolean mSearchVisible;
    /** Download progress by app id; -1 while waiting for the first. */
    private final HashMap<String, Integer> mProgress = new HashMap<String, Integer>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here with a ClassCastException.
        mListener = (OnSnapEventActionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_snap_events, container, false);
        mHomeView = view.findViewById(R.id.homeArea);
        view.findViewById(R.id.snapSearchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        // The adapter starts with no cursor, so rows appear only after refresh hands it one.
        mAdapter = new CursorAdapter(getActivity(), null, 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(R.layout.my_snap_event_row, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // Wraps the row the adapter has moved the cursor to.
                MySnapEvent event = new MySnapEvent(cursor, cursor.getPosition());
                // No entry or -1 shows the downloading text with an empty percentage, while 42
                // shows it with "42%".
                Integer progress = mProgress.get(event.getAppId());
                ((TextView) view.findViewById(R.id.myEventName)).setText(event.getString("name"));
                ((TextView) view.findViewById(R.id.myEventStatus)).setText(event.isDownloaded() ? getString(R.string.SNAP_TAP_TO_OPEN)
                        : getString(R.string.SNAP_DOWNLOADING, progress == null || progress < 0 ? "" : progress + "%"));
                View cancel = view.findViewById(R.id.myEventCancel);
                // Cancel shows only on rows still downloading, and the click handler is set again
                // on each bind because CursorAdapter reuses row views.
                cancel.setVisibility(event.isDownloaded() ? View.GONE : View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's app id is not passed, so which download is canceled is up to
                        // the host.
                        mListener.onShouldCancelSnapEventDownload();
                    }
                });
            }
        };
        ListView listView = (ListView) view.findViewById(R.id.myEventsList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The position maps straight to a cursor row because no header rows are added to
                // the list; taps on rows still downloading do nothing.
                MySnapEvent event = new MySnapEvent(mAdapter.getCursor(), position);
                if (event.isDownloaded()) {
                    mListener.onMySnapEventLaunch(event);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // changeCursor closes the old cursor, so the list's cursor is released along with the
        // view.
        mAdapter.changeCursor(null);
        super.onDestroyView();
    }

    private void openSearch() {
        mSearchVisible = true;
        mListener.onSnapSearchClicked();
    }

    public boolean isSearchVisible() {
        return mSearchVisible;
    }

    /** Closes the search: the find-events drop-down is hidden again. */
    public void resetControls() {
        mSearchVisible = false;
        // The drop-down is a separate fragment found by id in the fragment manager; only its view
        // is hidden, and the fragment itself stays.
        getFragmentManager().findFragmentById(R.id.search_dropdown_fragment).getView().setVisibility(View.GONE);
    }

    /** Reloads the list; the home panel shows while it is empty. */
    public void refresh() {
        mAdapter.changeCursor(MySnapEvent.getMySnapEvents());
        // With no MySnapEvents rows the count is 0, so the home panel shows.
        mHomeView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** progress of appId's download (-1: started, no percentage yet). */
    public void updateMyEventProgress(int progress, String appId) {
        mProgress.put(appId, progress);
        // This rebinds the visible rows, which read the new value from mProgress.
        mAdapter.notifyDataSetChanged();
    }

    /** Makes room to find events: hides the home panel and opens the search (showHome shows the panel instead). */
    public void clearArea(boolean showHome) {
        // When showHome is true this only shows the panel and leaves the search state unchanged;
        // when false it hides the panel and opens search, which sets mSearchVisible.
        mHomeView.setVisibility(showHome ? View.VISIBLE : View.GONE);
        if (!showHome) {
            openSearch();
        }
    }

    public void launchEvent(MySnapEvent myEvent) {
        launchEvent(myEvent.getAppId());
    }

    /** Makes the event current, takes its database and style, and opens its main screen. */
    public void launchEvent(String appId) {
        // The id is made current first, because swapDatabase and loadStyle take no app id, and
        // MainActivity starts only after both have run.
        MySnapEvent.setCurrentSnapEventId(appId);
        Database.swapDatabase();
        QMSnapEvent.loadStyle();
        startActivity(new Intent(getActivity(), MainActivity.class));
    }
}
