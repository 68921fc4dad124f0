/*
 * Opens an exhibitor's details screen. onCreate inflates the two-container layout, then
 * bindContents reads the exhibitor record named by the "ID" extra and keeps only its object id.
 * From that id it builds an info fragment and a survey list fragment and adds both.
 */
package com.dralatix.conference.exhibitor.details;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.model.Exhibitor;

/**
 * Exhibitor details: turns the "ID" extra (exhibitor row id) into the exhibitor's id and shows its profile and its
 * surveys.
 */
public class ExhibitorDetailsFragmentActivity extends QMActionBarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitor_details);
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void styleViews() {}

	@Override
	protected void bindContents() {
		// After a configuration change the restored fragments are kept.
		if (getSupportFragmentManager().findFragmentById(R.id.exhibitorInfoContainer) != null) {
			return;
		}
		// A missing extra gives row id 0.
		Exhibitor exhibitor = new Exhibitor(getIntent().getLongExtra("ID", 0));
		String exhibitorId = exhibitor.getObjectId();
		// The record is invalidated as soon as its id is read, so the fragments get only the id
		// string and never the record.
		exhibitor.invalidate();
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		fTransaction.add(R.id.exhibitorInfoContainer, ExhibitorDetailsInfoFragment.newInstance(exhibitorId));
		fTransaction.add(R.id.exhibitorSurveysContainer, ExhibitorDetailsSurveyListFragment.newInstance(exhibitorId));
		// Both fragments are added in a single commit, so they appear together.
		fTransaction.commit();
	}
}
