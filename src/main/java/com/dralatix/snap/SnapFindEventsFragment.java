/*
 * Shows a list of offered events that is hidden at first and filtered by a text box, plus a code
 * box and a Scan button, and sends every choice to the host activity. onAttach takes the activity
 * as the SnapEventDownloadListener. onCreateView wires the filter, Add, Scan and the cursor
 * adapter. update makes the list visible and loads it, and every later edit of the filter reloads
 * it through refresh. Each load swaps in a new cursor from SnapEvent.getSnapEvents, and
 * onDestroyView drops the last one.
 */
package com.dralatix.snap;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.model.SnapEvent;

/**
 * The find-events drop-down, hidden until update(): the offered events whose name contains the
 * typed text, each with Download; a box for an event code (Add looks it up) and Scan for an
 * event's QR code.
 */
public class SnapFindEventsFragment extends Fragment {

    /**
     * Implemented by the host activity. downloadSnapEvent gets an empty password for events that
     * are downloaded without one.
     */
    public interface SnapEventDownloadListener {
        void downloadSnapEvent(String appId, String password);

        void addEvent(String pin);
    }

    private SnapEventDownloadListener mListener;
    private CursorAdapter mAdapter;
    private EditText mFilterText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement SnapEventDownloadListener, or attaching throws
        // ClassCastException.
        mListener = (SnapEventDownloadListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.snap_find_events, container, false);
        // The view starts hidden; update() makes it visible.
        view.setVisibility(View.GONE);
        mFilterText = (EditText) view.findViewById(R.id.snapFilterText);
        mFilterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads the list, so the filter applies as the user types.
                refresh();
            }
        });
        final EditText codeText = (EditText) view.findViewById(R.id.snapCodeText);
        view.findViewById(R.id.snapAddButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed, so spaces around a pasted code are not sent.
                mListener.addEvent(codeText.getText().toString().trim());
            }
        });
        view.findViewById(R.id.snapScanButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new IntentIntegrator(getActivity()).initiateScan();
            }
        });
        // The adapter starts with no cursor; refresh supplies one.
        mAdapter = new CursorAdapter(getActivity(), null, 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(R.layout.snap_event_row, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // Row views are recycled, so the event and its Download listener are rebuilt on
                // every bind. The listener captures this row's event, not one the view showed
                // earlier.
                final SnapEvent event = new SnapEvent(cursor, cursor.getPosition());
                ((TextView) view.findViewById(R.id.snapEventName)).setText(event.getString("name"));
                ((TextView) view.findViewById(R.id.snapEventDates)).setText(event.getDates());
                view.findViewById(R.id.snapEventDownload).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.downloadSnapEvent(event.getAppId(), "");
                    }
                });
            }
        };
        ((ListView) view.findViewById(R.id.snapEventsList)).setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // changeCursor closes the previous cursor, so the last one loaded is not left open once
        // the list view is gone.
        mAdapter.changeCursor(null);
        super.onDestroyView();
    }

    /** Shows the drop-down with the offered events. */
    public void update() {
        // Needs the view made by onCreateView; before that, getView() returns null.
        getView().setVisibility(View.VISIBLE);
        refresh();
    }

    public void refresh() {
        // Replaces the cursor and closes the old one. An empty filter is passed as an empty
        // string.
        mAdapter.changeCursor(SnapEvent.getSnapEvents(mFilterText.getText().toString()));
    }
}
