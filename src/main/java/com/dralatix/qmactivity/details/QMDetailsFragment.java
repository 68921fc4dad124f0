/*
 * Base details fragment holding one ActiveRecord, with a helper that builds click listeners
 * opening another component for a linked record.
 */
package com.dralatix.qmactivity.details;

import android.os.Bundle;
import android.view.View;

import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * Base of the fragments that show one record (mDetailObject).
 */
public abstract class QMDetailsFragment extends QMFragment {

	protected ActiveRecord mDetailObject;

	/** A listener that opens the named component with "ID" = the record's row id. */
	protected View.OnClickListener getItemClickListener(final ActiveRecord record, final String componentName) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle extras = new Bundle();
				// The id is read at click time; a record without an _id value sends 0.
				extras.putLong("ID", record.getId());
				launchDetailsActivity(extras, componentName);
			}
		};
	}
}
