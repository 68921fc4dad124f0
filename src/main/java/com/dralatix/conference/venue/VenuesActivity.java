/*
 * Shows the venue list in a sticky-header list view. When the component argument HasInteractiveMap
 * is true, it adds a tappable "Interactive Map" row at the top. onCreate runs setup, styling and
 * binding in a fixed order, so the header row exists before it is colored and wired. Tapping that
 * row shows a managed progress dialog and opens the map details screen, and onPause closes the
 * dialog again.
 */
package com.dralatix.conference.venue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.venue.adapter.VenueRowHeaderAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Venue;
import com.dralatix.utility.TextUtility;

public class VenuesActivity extends ParentActivity {

    private static final String TAG = VenuesActivity.class.getSimpleName();
    
    /**
     * Id for the legacy managed-dialog API: showDialog with this id makes onCreateDialog build the
     * progress dialog, and dismissMapDialog removes it.
     */
    protected static final int DIALOG_MAP_IT_PROGRESS = 33453;

    private VenueRowHeaderAdapter venueAdapter;
    
    private View interactiveMapView;
    private TextView interactiveMapTextView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.list_view_sticky);
	// Order matters: setupActivity inflates the map header that styleViews colors and bindContents
	// fills in and wires.
	this.setupActivity();
	this.styleViews();
	this.bindContents();
	this.bindListViewContents(R.layout.venues_row);
    }
    
    @Override
    protected void setupActivity() {
	super.setupActivity();

	// Defaults to false, so without the argument no header row is added and the header fields stay
	// null.
	boolean hasInteractiveMap = qComponent.getArgumentBoolean("HasInteractiveMap", false);
	if(hasInteractiveMap) {
	    interactiveMapView = getLayoutInflater().inflate(R.layout.list_header_row_single_text, null);
            interactiveMapTextView = (TextView) interactiveMapView.findViewById(R.id.rowTextView);
            interactiveMapTextView.setTextSize(16);
            mListView.setHeaderDividersEnabled(true);
            // The false flag adds the header as not selectable, so taps on it are handled by its
            // own click listener set in bindContents.
            mListView.addHeaderView(interactiveMapView, null, false);
	}
    }
    
    
    @Override
    protected void styleViews() {
	super.styleViews();
	TextUtility.setTextColor(interactiveMapTextView, QMDefaultStyleSheet.getPrimaryColor());
    }
    
    @Override
    protected void bindContents() {
        super.bindContents();
	// Reads the same argument again so the header view is only touched when setupActivity inflated
	// it.
	boolean hasInteractiveMap = qComponent.getArgumentBoolean("HasInteractiveMap", false);
	if(hasInteractiveMap) {
	    TextUtility.setText(interactiveMapTextView, "Interactive Map");

			interactiveMapView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is shown before the details launch and stays up until onPause
					// dismisses it once this activity is covered.
					showDialog(DIALOG_MAP_IT_PROGRESS);
					Bundle extras = new Bundle();
					launchDetailsActivity(extras, "InteractiveMapDetails");
				}

			});
	    
	}
    }
    
    @Override
    protected void bindListViewContents(final int layout) {
        // The same layout id is used for rows and headers; false is passed for
        // displayHeaderForEmptyText.
        venueAdapter = new VenueRowHeaderAdapter(this, layout, layout, venues, false, Venue.class, mListView);
        mListView.setAdapter(venueAdapter);
        mListView.setOnItemClickListener(getItemClickListener());
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
	Dialog dialog;
	switch (id) {
	case DIALOG_MAP_IT_PROGRESS:
	    ProgressDialog pd = new ProgressDialog(this);
	    dialog = pd;
	    pd.setTitle("");
	    pd.setMessage("Loading Map. Please wait...");
	    // Indeterminate, because no progress value is reported while the map loads.
	    pd.setIndeterminate(true);
	    break;
	default:
	    // Any other id is left to the parent activity.
	    dialog = super.onCreateDialog(id);
	    break;
	}
	return dialog;
    }

    protected void dismissMapDialog() {
	// dismissDialog throws IllegalArgumentException for an id that was never shown, so the catch
	// lets onPause run even when the map was never tapped.
	try {
	    dismissDialog(DIALOG_MAP_IT_PROGRESS);
	} catch (IllegalArgumentException e) {
	    // the dialog was never shown
	}
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
	super.onPause();
	// Closes the loading dialog whenever the activity leaves the foreground.
	dismissMapDialog();
    }
}
