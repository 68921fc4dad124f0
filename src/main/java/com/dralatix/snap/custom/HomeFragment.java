/*
 * Inflates the home layout and forwards a tap on its find-events button to the hosting activity,
 * which must implement homeListener.
 */
package com.dralatix.snap.custom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.cda.multievent2014.R;

/**
 * The home panel shown while My Events is empty: a message and a button to find events.
 */
public class HomeFragment extends Fragment {

    public interface homeListener {
        void goToFindEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.snap_home, container, false);
        view.findViewById(R.id.homeFindEventsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((homeListener) getActivity()).goToFindEvents();
            }
        });
        return view;
    }
}
