/*
 * Binds SurveyFactory.SurveyInfo items to survey rows in a list with section headers. bindViews
 * looks up the Survey named by each session's surveyId and shows its title. For event sessions it
 * also shows the event's date, times and title, and it sets the indicator and background from the
 * completion state. Rows are grouped by getHeaderId, which separates sessions with a non-blank
 * eventId from those without, and getHeaderViewText asks SurveySession for the heading text. The
 * view fields are reassigned on every bindViews call and refer only to the row being bound at that
 * moment.
 */
package com.dralatix.conference.survey.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.survey.details.SurveyFactory;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.CompletedSurvey;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class SurveyHeaderRowAdapter extends QMHeaderRowArrayAdapter<Object>{

    private TextView mTimeTextView;
    private TextView mTitleTextView;
    private TextView mLocationTextView;
    private TextView mHeaderTextView;
    private ImageView mRowCompleteInd;
    private String TAG = SurveyHeaderRowAdapter.class.getSimpleName();
	/**
	 * Every argument goes straight to the base header adapter, which supplies the qList used by
	 * the binding and header methods below.
	 */
	public SurveyHeaderRowAdapter(Context context, int rowLayoutResourceId,int rowHeaderResourceId , ArrayList<?> qList, boolean displayHeaderForEmptyText, Class<? extends ActiveRecord> c, ListView listView){
		super(context,rowLayoutResourceId,rowHeaderResourceId,qList,displayHeaderForEmptyText,c,listView);
		
	}
    /**
     * Returning false lets the list treat some positions, such as headers, as not enabled.
     */
    public boolean areAllItemsEnabled()
    {
    	return false;
    }

    /**
     * A data row yields its session's row id. A header position, or a lookup that throws
     * SecurityException or IllegalArgumentException, leaves the id at 0 and is only logged.
     */
    public long getItemId(int position)
    {
    	long itemId = 0;
    	try{
	    	if(!isHeader(position))
	    	{
	    		SurveyFactory.SurveyInfo surveyInfo = (SurveyFactory.SurveyInfo) super.getItem(position);
		    	SurveySession surveySession = surveyInfo.getSurveySession();
		        itemId = surveySession.getId();
	    	} else {
	    		Log.d(TAG, "Header should not be clickable");
	    	}
    	} catch(SecurityException se) {
    		Log.d(TAG, se.getMessage());
    	} catch(IllegalArgumentException iae) {
    		Log.d(TAG, iae.getMessage());
    	}
        return itemId;
    }
    
    protected void bindViews(View view, int pos){

    	// Every entry of qList that reaches this point must be a SurveyInfo, or the cast throws.
    	SurveyFactory.SurveyInfo surveyInfo = (SurveyFactory.SurveyInfo) qList.get(pos);
        mTimeTextView = (TextView) view.findViewById(R.id.surveyRowTime);
        
        mTitleTextView = (TextView) view.findViewById(R.id.surveyRowTitle);
        mLocationTextView = (TextView) view.findViewById(R.id.surveyRowLocation);
        mRowCompleteInd= (ImageView) view.findViewById(R.id.surveyRowCompleteInd);
        
        // Styles and visibility are set on every bind because a recycled row may still be hidden
        // from a previous item.
        TextUtility.setTextStylePrimary(mTitleTextView);
        TextUtility.setTextStyleSecondary(mTimeTextView);
        TextUtility.setTextStyleSecondary(mLocationTextView);
        TextUtility.setViewVisibility(View.VISIBLE, mTitleTextView, mTimeTextView, mLocationTextView);
        
        
        SurveySession surveySession = surveyInfo.getSurveySession();
        // A new Survey record is built on each bind from the session's surveyId. Both branches
        // invalidate it once it is no longer needed.
        Survey survey = new Survey(surveySession.getString("surveyId"));
        if(!survey.exists())
    	{
        	Log.e(TAG , "Survey doesn't exist with Id " +surveySession.getString("surveyId"));
        	// A recycled row would otherwise keep the previous survey's texts, mark and background.
        	TextUtility.setViewVisibility(View.GONE, mTitleTextView, mTimeTextView, mLocationTextView, mRowCompleteInd);
        	view.setBackgroundResource(R.drawable.list_row_selector);
        	survey.invalidate();
    	}else{
	        // Sessions without an event show only the survey title, with the time and location
	        // lines hidden.
	        if(!surveySession.isEventSurveySession())
	        {
	        	TextUtility.setText(mTitleTextView, survey.getString("title"));
	        	TextUtility.setViewVisibility(mTimeTextView, View.GONE);
	            TextUtility.setViewVisibility(mLocationTextView, View.GONE);
	        }else{        
				Event event = new Event(surveySession.getString("eventId"));
	    		String date = DateTimeExtensions.formatDateString(event.getString("eventDate"), "EEE, MMM d, yyyy");
	    		String startTime = DateTimeExtensions.formatTime(event.getString("startTime"));
	    		String endTime = DateTimeExtensions.formatTime(event.getString("endTime"));
	    		String locTitle = event.getString("title");
				
	    		// The time line reads "date start - end" only when the formatted date is
	    		// non-empty. An empty date blanks the line even if start and end times exist.
	    		if (!(date.equals(""))){
	    			TextUtility.setText(mTimeTextView, date + " "+ startTime +" - " +endTime);
	    		}else{
	    			TextUtility.setText(mTimeTextView, "");
	                }
	    		
	    		TextUtility.setText(mTitleTextView, survey.getString("title"));
	    		TextUtility.setText(mLocationTextView, locTitle);
	    		event.invalidate();
	        }
	        
	        
	        // This stored state, looked up for this session and the current attendee, matters only
	        // for the pending case, because isComplete is checked first.
	        SurveySession.SURVEY_STATE state = CompletedSurvey.getCompletedSurveyStateWithSurveySessionId(surveySession.getObjectId(), User.getUserAttendeeId());
	        // Completed and pending rows look the same, with a grey background and a check mark.
	        // Every other row gets the selector background and an arrow.
	        if (surveyInfo.isComplete()) {

	        	view.setBackgroundColor(Color.LTGRAY);
	        	mRowCompleteInd.setVisibility(View.VISIBLE);
	        	mRowCompleteInd.setImageResource(R.drawable.image_indicator_check);

	        } else if(SurveySession.SURVEY_STATE.pending.equals(state)) {

	              view.setBackgroundColor(Color.LTGRAY);
	              mRowCompleteInd.setVisibility(View.VISIBLE);
	              mRowCompleteInd.setImageResource(R.drawable.image_indicator_check);

	        } else {

		        view.setBackgroundResource(R.drawable.list_row_selector);

		        mRowCompleteInd.setVisibility(View.VISIBLE);
		        mRowCompleteInd.setImageResource(R.drawable.image_arrow);
	        }
	        survey.invalidate();
    	}
    }
    
    @Override
    protected String getHeaderViewText(int pos)
    {
    	SurveyFactory.SurveyInfo qSurveyInfo = (SurveyFactory.SurveyInfo)qList.get(pos);
    	SurveySession qSurveySession = qSurveyInfo.getSurveySession();
    	String eventId = qSurveySession.getString("eventId");
    	String surveyID = qSurveySession.getString("surveyId");
    	// The heading text comes from SurveySession, using both the survey id and the event id of
    	// the row at this position.
    	String headerType = SurveySession.getSurveyHeaderType(surveyID, eventId); 
    	
    	return headerType;
    }
    @Override
    public long getHeaderId(int position){
		long headerId=0;
		SurveyFactory.SurveyInfo qSurveyInfo = (SurveyFactory.SurveyInfo)qList.get(position);
		String eventId = qSurveyInfo.getSurveySession().getString("eventId");
		// TextUtils.isEmpty is checked first, so trim never runs on null. An eventId of "  " trims
		// to empty and gives 0, while any other text gives 1.
		if(!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(eventId.trim()))
			headerId=1;
		else
			headerId=0;
		return headerId;
	}
}
