/*
 * Fills each cursor row of the venue list with three lines: name, address, and city followed by
 * state. It then colors them, sizes them and sets their fonts. The text-view fields hold the views
 * of the row most recently bound, and styleViews reads them, so styleViews must only run after
 * bindView has set them. Filtering uses a registered FilterQueryProvider if one exists, otherwise
 * a title filter query on Venue.
 */
package com.dralatix.conference.venue.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Venue;
import com.dralatix.utility.TextUtility;

public class VenueRowCursorAdapter extends QMCursorAdapter {

    protected TextView qVenueNameTextView;
    protected TextView qAddressTextView;
    protected TextView qCityNameTextView;
    protected TextView qVenueShortNameTextView;
    private int layout;

    public VenueRowCursorAdapter(Context context, Cursor c, int layout, ListView listView) {
	super(context, c, layout, true);
	this.layout = layout;
    }


    /**
     * @method bindView
     * @discussion binds the contents to the view when a view is to be
     *             displayed.
     * 
     * @param view
     *            the view to bind the common content to.
     * @param context
     *            the Context of the application.
     * @param cursor
     *            the cursor positioned at the Venue associated with this view.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Wraps the cursor's current row in a Venue so columns can be read by name.
        final Venue qVenue = new Venue(cursor);
        qVenueNameTextView = (TextView) view.findViewById(R.id.listTwoSubtitleRowTitle);
        final String name = qVenue.getString("name");
        qVenueNameTextView.setText(name);
        qAddressTextView = (TextView) view.findViewById(R.id.listTwoSubtitleRowSubtitle);
        final String address = qVenue.getString("address");
        qAddressTextView.setText(address);
        qCityNameTextView = (TextView)  view.findViewById(R.id.listTwoSubtitleRowSecondSubtitle);
        // City and state are joined with one space, for example "Austin" and "TX" give "Austin
        // TX".
        final String city = qVenue.getString("city") + " " + qVenue.getString("state");
        qCityNameTextView.setText(city);
        // Styles the three views just assigned to the fields.
        styleViews();
    }


    /**
     * @method styleViews
     * @discussion styles the text views of the row last bound.
     */
    protected void styleViews() {
        // The name uses the primary color and the other two lines the secondary color.
        qVenueNameTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
        qAddressTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        qCityNameTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        // The name is two units larger than the default, for example 16 when the default is 14.
        TextUtility.setTextSize(qVenueNameTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2);
        qVenueNameTextView.setTypeface(QMDefaultStyleSheet.getFuturaTypefaceBold());
        TextUtility.setTextSize(qAddressTextView, QMDefaultStyleSheet.getDefaultTextSize());
        qAddressTextView.setTypeface(QMDefaultStyleSheet.getFuturaTypeface());
        TextUtility.setTextSize(qCityNameTextView, QMDefaultStyleSheet.getDefaultTextSize());
        qCityNameTextView.setTypeface(QMDefaultStyleSheet.getFuturaTypeface());
    }

    /**
     * All binding happens in bindView, so this hook is left empty.
     */
    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {

    }


    @Override
    protected void styleContents() {

    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A registered provider takes precedence over the built-in query.
        if (getFilterQueryProvider() != null) {
    	return getFilterQueryProvider().runQuery(constraint);
        }
        // Otherwise the constraint text filters venues by title.
        return Venue.getVenuesFilterByTitle(constraint.toString());
    }



}
