/*
 * Lists the surveys linked to one event, showing each survey's title and a state icon under an
 * optional localized "Surveys" header. Lifecycle and refresh follow the same pattern as the
 * speakers list. In addition, onStart registers a receiver for the
 * "com.dralatix.callback.SurveyCallbackReceiver" action and onStop unregisters it. Each broadcast
 * schedules a refresh 500 ms later, so a survey's state change is redrawn. Only rows that are
 * neither sent nor pending can be tapped to open survey details.
 */
package com.dralatix.conference.event.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.QQuery;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.details.QMDetailsListPartialFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.utility.TextUtility;

public class EventDetailsSurveysFragment extends QMDetailsListPartialFragment {
	
	/*
	 * UI members
	 */
	private ViewGroup mListViewPartial;
	private View mSectionHeader;
	/**
	 * Created lazily by getSurveyCacheCallbackBroadcastReceiver, so registering and unregistering
	 * use the same instance.
	 */
	private BroadcastReceiver mSurveyCacheCallbackReceiver;
	private QQuery qq;
	private boolean mShowSectionHeader = true;
	
	public static EventDetailsSurveysFragment newInstance(Bundle bundle){
		EventDetailsSurveysFragment frag = new EventDetailsSurveysFragment();
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.list_fragment_partial;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long _id = getArguments().getLong("ID");
		mDetailObject = new Event(_id);
		// Defaults to showing the header when the argument is absent.
		mShowSectionHeader = getArguments().getBoolean(QMBundleKeys.FRAGMENT_SHOW_SECTION_HEADER, true);
		qq = new QQuery(mContext);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setupFragment(mView);
		bindContents();
		styleViews();
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration happens before refresh, so a broadcast that arrives during the first
		// population still schedules another refresh.
		registerBroadcastReceivers();
		refresh();
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mSectionHeader = view.findViewById(R.id.headerSection);
		mListViewPartial = (ViewGroup) view.findViewById(R.id.genericListLayout);
	}

	@Override
	protected void styleViews() {
		
	}

	@Override
	public void refresh() {
		super.refresh();
		// Rows are rebuilt from scratch each time, so no stale listeners or icons carry over
		// between refreshes.
		mListViewPartial.removeAllViews();
		populatePartialList();
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		TextUtility.setLocalizedSectionHeaderView(mSectionHeader, L.componentSurveysTitle, "Surveys", QMDefaultStyleSheet.getSecondaryColor(), 
				QMDefaultStyleSheet.getDefaultTextSize() + 4.0f, Typeface.ITALIC);
		
		if(!mShowSectionHeader){
			TextUtility.setViewVisibility(mSectionHeader,View.GONE);
		}
	}
	
	protected void populatePartialList(){
		
		
			// Each cursor row is a link between the event and a survey; the survey's title is read
			// from a separate Survey object.
			mCursor = SurveySession.getSurveyEventLinksByEventId(mDetailObject.getObjectId());
			for (int i = 0; i < mCursor.getCount(); i++) {
				final SurveySession qSurveySession = new SurveySession(mCursor, i);
				View rowView = View.inflate(mContext,
						R.layout.event_survey_row, null);
				ImageView rowCompleteInd = (ImageView) rowView
						.findViewById(R.id.surveyRowCompleteInd);

				qq = qq.recycle(rowView);
				// The Survey is loaded only to read its title and is invalidated right after.
				Survey survey = new Survey(qSurveySession.getString("surveyId") );
				String title = survey.getString("title");
				survey.invalidate();
				
				qq.id(R.id.surveyRowTitle).text(title)
						.textStylePrimary();

				SurveySession.SURVEY_STATE state = qSurveySession.getState(null);
				// If the state is sent, the row shows the check icon; if it is pending, the row
				// shows the pending icon. Neither kind of row gets a click listener or the
				// selector background.
				if (SurveySession.SURVEY_STATE.sent.equals(state)) {
					rowCompleteInd.setVisibility(View.VISIBLE);
					rowCompleteInd.setImageResource(R.drawable.image_indicator_check);
				} else if (SurveySession.SURVEY_STATE.pending
						.equals(state)) {
					rowCompleteInd.setVisibility(View.VISIBLE);
					rowCompleteInd.setImageResource(R.drawable.image_pending);
				} else {
					// Only rows in any other state get the selector background and a listener that
					// opens "SurveyDetails" for the link row.
					rowView.setBackgroundResource(R.drawable.list_row_selector);
					rowCompleteInd.setVisibility(View.GONE);
					rowView.setOnClickListener(getItemClickListener(qSurveySession, "SurveyDetails"));
				}

				mListViewPartial.addView(rowView);

			}
		
		
	}

	
	@Override
	public boolean hasContentToShow(Bundle bundle) {
		long _id = getArguments().getLong("ID");
		mDetailObject = new Event(_id);
		// The bundle parameter is not used; the cursor is closed and the Event invalidated after
		// counting, and the result is true when at least one survey link exists.
		Cursor cursor = SurveySession.getSurveyEventLinksByEventId(mDetailObject.getObjectId());
		int count = cursor.getCount();
		cursor.close();
		mDetailObject.invalidate();
		return (count > 0 );
	} 

	@Override
	public void onStop() {
		super.onStop();
		// This must pair with the registration in onStart, because unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		unregisterBroadcastReceivers();
	}

	protected void registerBroadcastReceivers() {
		IntentFilter filter = new IntentFilter(
				"com.dralatix.callback.SurveyCallbackReceiver");

		mContext.registerReceiver(getSurveyCacheCallbackBroadcastReceiver(),
				filter);
	}

	protected void unregisterBroadcastReceivers() {
		mContext.unregisterReceiver(getSurveyCacheCallbackBroadcastReceiver());
	}

	protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver() {
		// Reusing one instance matters: unregisterReceiver only matches the exact object that was
		// registered.
		if (mSurveyCacheCallbackReceiver == null) {
			mSurveyCacheCallbackReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					/*
					 * Refresh the list after a short delay.
					 */
					Handler handler = new Handler();
					// The Handler binds to the looper of the thread running onReceive, and the
					// refresh runs after 1000 / 2 = 500 ms.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							refresh();
						}
					}, 1000 / 2);
				}
			};
		}
		return mSurveyCacheCallbackReceiver;
	}
	
}
