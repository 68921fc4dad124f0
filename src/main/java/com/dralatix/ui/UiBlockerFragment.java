/*
 * Puts a progress overlay into a container and later removes it, finding it by a fixed tag. block
 * stores the message and mode as fragment arguments, so they survive re-creation, and then adds
 * the fragment. onCreateView reads the arguments back and applies any progress set before the view
 * existed. unblock finds the fragment by the same tag.
 */
package com.dralatix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.cda.multievent2014.R;

/**
 * An overlay over a container view that takes its touches while work goes on: a message and a
 * progress bar.
 */
public class UiBlockerFragment extends Fragment {

	/**
	 * The single tag that block adds under and unblock looks up. If block runs twice, unblock
	 * removes only the fragment that findFragmentByTag returns.
	 */
	private static final String TAG = "UiBlockerFragment";

	private ProgressBar mProgressBar;
	/**
	 * The last percentage given, applied again when the view is created.
	 */
	private int mProgress;

	/** Adds the overlay to containerViewId; indeterminate shows no percentage. */
	public static UiBlockerFragment block(FragmentManager fm, int containerViewId, boolean indeterminate, String message) {
		UiBlockerFragment fragment = new UiBlockerFragment();
		Bundle arguments = new Bundle();
		arguments.putBoolean("indeterminate", indeterminate);
		arguments.putString("message", message);
		fragment.setArguments(arguments);
		// commitAllowingStateLoss lets this run even after the activity has saved its state.
		fm.beginTransaction().add(containerViewId, fragment, TAG).commitAllowingStateLoss();
		return fragment;
	}

	public static void unblock(FragmentManager fm) {
		Fragment fragment = fm.findFragmentByTag(TAG);
		// Nothing is done when no overlay was added.
		if (fragment != null) {
			fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_blocker, container, false);
		((TextView) view.findViewById(R.id.blockerMessage)).setText(getArguments().getString("message"));
		mProgressBar = (ProgressBar) view.findViewById(R.id.blockerProgress);
		mProgressBar.setIndeterminate(getArguments().getBoolean("indeterminate"));
		// Applies a percentage that updateProgress set before the view existed.
		mProgressBar.setProgress(mProgress);
		return view;
	}

	/** Shows percentage (0-100); before the view exists it is kept for it. */
	public void updateProgress(int percentage) {
		mProgress = percentage;
		if (mProgressBar != null) {
			mProgressBar.setProgress(percentage);
		}
	}
}
