/*
 * Binds SurveyFactory.SurveyInfo items to survey rows, with optional section headers. bindViews
 * shows the Survey held by each SurveyInfo and, for event sessions, adds the event's date, times
 * and title. It then marks the row by the session's state: sent, pending or anything else. The
 * header methods return null text and id 0 until setShowHeader(true); after that, rows split by
 * whether the session has a non-blank eventId. invalidateContents invalidates every SurveyInfo in
 * qList.
 */
package com.dralatix.conference.survey.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.survey.details.SurveyFactory;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class SurveyRowArrayAdapter extends QMArrayAdapter{

    private TextView mTimeTextView;
    private TextView mTitleTextView;
    private TextView mLocationTextView;
    private TextView mHeaderTextView;
    private ImageView mRowCompleteInd;
    /**
     * Stays false until setShowHeader(true), so by default every row has header id 0 and a null
     * heading.
     */
    private boolean showHeader;
    private String TAG = SurveyRowArrayAdapter.class.getSimpleName();
	/**
	 * The base adapter keeps the untyped list as qList, and all of its entries must be SurveyInfo.
	 */
	public SurveyRowArrayAdapter(Context context, int rowLayoutResourceId, ArrayList qList){
		super(context,rowLayoutResourceId,qList);
		
	}
	
	//This property indicates that the list adapter will show headers for this list view
	public void setShowHeader(boolean showHeader){
		this.showHeader = showHeader;
	}

    /**
     * Returning false lets the list treat some positions as not enabled.
     */
    public boolean areAllItemsEnabled()
    {
    	return false;
    }
    
    
    /**
     * Any exception during the lookup is swallowed and the id stays 0, for example for an item
     * that is not a SurveyInfo.
     */
    public long getItemId(int position)
    {
    	long itemId = 0;
    	try{
    		SurveyFactory.SurveyInfo surveyInfo = (SurveyFactory.SurveyInfo) super.getItem(position);
	    	SurveySession surveySession = surveyInfo.getSurveySession();
	        itemId = surveySession.getId();
    	} catch(Exception e){
    	}
        return itemId;
    }
    @Override
    protected void bindViews(View view, int pos){

    	// The view fields are reassigned on every bind and refer only to the row being bound.
    	SurveyFactory.SurveyInfo surveyInfo = (SurveyFactory.SurveyInfo) qList.get(pos);
        mTimeTextView = (TextView) view.findViewById(R.id.surveyRowTime);
        
        mTitleTextView = (TextView) view.findViewById(R.id.surveyRowTitle);
        mLocationTextView = (TextView) view.findViewById(R.id.surveyRowLocation);
        mRowCompleteInd= (ImageView) view.findViewById(R.id.surveyRowCompleteInd);
        
        TextUtility.setTextStylePrimary(mTitleTextView);
        TextUtility.setTextStyleSecondary(mTimeTextView);
        TextUtility.setTextStyleSecondary(mLocationTextView);
        // Visibility is reset to visible because a recycled row may have been hidden for a missing
        // survey.
        TextUtility.setViewVisibility(View.VISIBLE, mTitleTextView, mTimeTextView, mLocationTextView);
        
         
        SurveySession surveySession = surveyInfo.getSurveySession();
        // The Survey comes from the SurveyInfo itself instead of a new lookup by surveyId.
        Survey survey = surveyInfo.getSurvey();
        if(!survey.exists())
    	{
        	Log.e(TAG , "Survey doesn't exist with Id " +surveySession.getString("surveyId"));
        	// A recycled row would otherwise keep the previous survey's texts, mark and background.
        	TextUtility.setViewVisibility(View.GONE, mTitleTextView, mTimeTextView, mLocationTextView, mRowCompleteInd);
        	view.setBackgroundResource(R.drawable.list_row_selector);
        	survey.invalidate();
    	}else{
	        // Non-event sessions hide the time and location lines and show just the title.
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
				
	    		// When the formatted date is empty the time line is blanked, even if start and end
	    		// times are present.
	    		if (!(date.equals(""))){
	    			TextUtility.setText(mTimeTextView, date + " "+ startTime +" - " +endTime);
	    		}else{
	    			TextUtility.setText(mTimeTextView, "");
	                }
	    		
	    		TextUtility.setText(mTitleTextView, survey.getString("title"));
	    		TextUtility.setText(mLocationTextView, locTitle);
	    		event.invalidate();
	        }
	        
	        
	        // getState is called with null. A sent state shows grey with a check mark, and a
	        // pending state shows grey with the pending image. Any other state, including null,
	        // shows the selector background and an arrow.
	        SurveySession.SURVEY_STATE state = surveySession.getState(null);
	        
	        if(SurveySession.SURVEY_STATE.sent.equals(state)) {

	              view.setBackgroundColor(Color.LTGRAY);
	              mRowCompleteInd.setVisibility(View.VISIBLE);
	              mRowCompleteInd.setImageResource(R.drawable.image_indicator_check);

	        } else if( SurveySession.SURVEY_STATE.pending.equals(state)) {
	            
		            view.setBackgroundColor(Color.LTGRAY);
		            mRowCompleteInd.setVisibility(View.VISIBLE);
		            mRowCompleteInd.setImageResource(R.drawable.image_pending);
	            
	        } else {

		        view.setBackgroundResource(R.drawable.list_row_selector);

		        mRowCompleteInd.setVisibility(View.VISIBLE);
		        mRowCompleteInd.setImageResource(R.drawable.image_arrow);
	        }
	        
	        
    	}
    }
    
    
    @Override
    protected String getHeaderViewText(int pos)
    {
    	// Stays null when headers are off, so no heading text is produced.
    	String headerType=null;
    	if(showHeader){
	    	SurveyFactory.SurveyInfo qSurveyInfo = (SurveyFactory.SurveyInfo)qList.get(pos);
	    	SurveySession qSurveySession = qSurveyInfo.getSurveySession();
	    	String eventId = qSurveySession.getString("eventId");
	    	String surveyID = qSurveySession.getString("surveyId");
	    	headerType = SurveySession.getSurveyHeaderType(surveyID, eventId);
	    }
    	return headerType;
    }
    @Override
    public long getHeaderId(int position){
		long headerId=0;
		if(showHeader){
			SurveyFactory.SurveyInfo qSurveyInfo = (SurveyFactory.SurveyInfo)qList.get(position);
			String eventId = qSurveyInfo.getSurveySession().getString("eventId");
			// With headers on, an eventId of null or "  " gives 0 and any other text gives 1.
			// isEmpty runs first, so trim never sees null.
			if(!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(eventId.trim())){
				headerId=1;
			} else{
				headerId=0;
			}
		}
		return headerId;
	}
    
    @Override
	public void invalidateContents(){
    	// Each item is cast to SurveyInfo and invalidated, so an entry of any other type throws
    	// ClassCastException partway through the loop.
    	for(Object item : qList){
    		SurveyFactory.SurveyInfo surveyInfo = (SurveyFactory.SurveyInfo)item;
    		surveyInfo.invalidate();
    		
    	}
    }
}
