/*
 * Lists the surveys linked to one exhibitor as tappable rows. The exhibitor id arrives through
 * newInstance under "ID", and onCreate loads the Exhibitor. onCreateView keeps the container so
 * bindContents can find the "Surveys" heading in the parent layout rather than in this fragment's
 * own view. bindContents then adds one row and one divider per survey link. The link cursor is
 * kept in a field and closed on rebind and in onDestroy.
 */
package com.dralatix.conference.exhibitor.details;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.utility.TextUtility;

public class ExhibitorDetailsSurveyListFragment extends QMFragment {

	/**
	 * This is the parent container from onCreateView; the surveys heading is looked up in it, so
	 * bindContents needs it to be set first.
	 */
	private ViewGroup mHeaderContainer;
	private Exhibitor mExhibitor;
	private Cursor mCursor;

	public static final int INTENT_UNLOCK_QUIZ = 123;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mExhibitor = new Exhibitor(getArguments().getString("ID"));
	}
	
	public static ExhibitorDetailsSurveyListFragment newInstance(String id){
		ExhibitorDetailsSurveyListFragment f = new ExhibitorDetailsSurveyListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ID", id);
		f.setArguments(bundle);
		
		return f;
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.list_fragment_partial;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);
		// This must be stored before bindContents runs, since bindContents reads the heading from
		// it.
		mHeaderContainer = container;		
		
		setupFragment(mView);
		
		bindContents();
		
		return mView;
	}
	
	private ViewGroup mListLayout;
	
	@Override
	protected void styleViews() {
		
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		
		mListLayout = (ViewGroup) view.findViewById(R.id.genericListLayout);
		
	}
	
	@Override
	protected void bindContents() {
		ViewGroup group = (LinearLayout) mHeaderContainer.findViewById(R.id.exhibitorSurveysHeading);

		TextUtility.setLocalizedSectionHeaderView(group, L.LABEL_SURVEYS, getString(R.string.LABEL_SURVEYS), Color.BLACK, QMDefaultStyleSheet.getDefaultTextSize());
			
		// This cursor stays open until the view is created again, which closes it before replacing
		// it, or the fragment is destroyed.
		if (mCursor != null) {
			mCursor.close();
		}
		mCursor = SurveySession.getSurveyEventLinksByExhibitorId(mExhibitor.getObjectId());

		// With no linked surveys, the heading in the parent is hidden and the list stays empty.
		if(mCursor.getCount() == 0) {
			if (group != null) {
				group.setVisibility(View.GONE);
			}
		} else {
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				SurveySession link = new SurveySession(mCursor);
				
				View v = View.inflate(mContext, R.layout.generic_row, null);
				TextView tv = (TextView) v.findViewById(R.id.generic_text);
				// Each row loads its Survey by the link's surveyId just to get the title, so there
				// is one lookup per row.
				Survey survey = new Survey(link.getString("surveyId"));
				TextUtility.setText(tv, survey.getString("title"));
				TextUtility.setTextColor(tv, QMDefaultStyleSheet.getPrimaryColor());
				v.setOnClickListener(getOnClickListener(link, "SurveyDetails"));
				
				mListLayout.addView(v);
				View dividerView = View.inflate(mContext, R.layout.line_divider, null);
				mListLayout.addView(dividerView);
				mCursor.moveToNext();
			}
		}
	}
	/**
	 * The listener puts the link record's row id under "ID" and opens the survey details screen.
	 */
	private View.OnClickListener getOnClickListener(final ActiveRecord ar, final String qmDetailKey){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				Bundle bundle = new Bundle();
				bundle.putLong("ID", ar.getId());
				launchDetailsActivity(bundle, "SurveyDetails");
			}
		};
	}
	
	@Override
	public boolean hasContentToShow(Bundle savedInstance) {
		return false;
	}
	
	@Override
	public void onDestroy() {
		// Closes the cursor kept open by bindContents.
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
		}
	}
}
