/*
 * Shows a list of surveys or polls chosen by the component's "SettingKey" argument. Tapping an
 * item that is not yet completed opens the details screen, and a survey-cache broadcast redraws
 * the rows. bindListViewContents maps the argument to a SurveyFactory category, runs the matching
 * SurveySession query and wraps the rows as SurveyInfo objects in a SurveyRowArrayAdapter. The
 * click listener uses those SurveyInfo objects when they exist, and otherwise reads the tapped row
 * as a Cursor, which subclasses that bind their own cursor adapter rely on. The receiver is
 * registered in onStart and unregistered in onStop, and onDestroy closes the cursor and
 * invalidates every SurveyInfo.
 */
package com.dralatix.conference.survey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.survey.adapter.SurveyRowArrayAdapter;
import com.dralatix.conference.survey.details.SurveyFactory;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.SurveySession;

import java.util.ArrayList;

public class ParentActivity extends QMListActivity {

    /**
     * Read from the component in onCreate and used in bindListViewContents as the category key.
     */
    protected String mArgument;
    /**
     * Non-null only after bindListViewContents below has run with a non-null cursor; the click
     * listener branches on this.
     */
    private ArrayList<SurveyFactory.SurveyInfo> mRowContents = null;
    protected BroadcastReceiver mSurveyCacheCallbackReceiver;
    protected SurveyRowArrayAdapter mSurveyAdapter;
    /**
     * This initial value is replaced in bindListViewContents before it is used.
     */
    private SurveyFactory.SURVEYS_CATEGORY mSurveyCategory = SurveyFactory.SURVEYS_CATEGORY.all_poll;
    private Cursor mCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgument = qComponent.getArgument("SettingKey");
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // bindListViewContents sets the same kind of listener again after binding rows.
        mListView.setOnItemClickListener(getItemClickListener());
    }

    protected String getCurrentValue() {
        return mArgument;
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long recordId) {

                SurveySession surveySession;
                Bundle extras = new Bundle();
                if (mRowContents != null) {
                    // The list position indexes mRowContents directly, which matches because the
                    // adapter is built from this same list.
                    SurveyFactory.SurveyInfo rowInfo = mRowContents.get(position);
                    surveySession = rowInfo.getSurveySession();
                    extras.putLong("ID", surveySession.getId());

                } else {

                    // Only reached when this class's row list was never built, as in subclasses
                    // that bind a cursor adapter; there the list's recordId, not a session id, is
                    // stored as "ID".
                    Cursor cursor = (Cursor) mListView.getItemAtPosition(position);
                    surveySession = new SurveySession(cursor);
                    extras.putLong("ID", recordId);
                }
                extras.putString("component_name_analytics_override", qComponent.getName());
                // A completed survey ignores the tap; isCompleted is given an empty string.
                if (!surveySession.isCompleted("")) {
                    launchDetailsActivity(extras, "SurveyDetails");
                }
            }
        };
    }

    @Override
    protected void bindListViewContents(int rowViewResourceId) {
        // Any category not named in the cases falls through to the all-surveys query.
        mSurveyCategory = SurveyFactory.SURVEYS_CATEGORY.getType(mArgument);
        switch (mSurveyCategory) {

            case all_survey:
                mCursor = SurveySession.getAllSurveySessions();
                break;
            case all_poll:
                mCursor = SurveySession.getAllPollSessions();
                break;
            case general_survey:
                mCursor = SurveySession.getGeneralSurveySessions();
                break;
            case general_poll:
                mCursor = SurveySession.getGeneralPollSessions();
                break;
            case session_survey:
                mCursor = SurveySession.getEventSurveySessions();
                break;
            case session_poll:
                mCursor = SurveySession.getEventPollSessions();
                break;
            default:
                mCursor = SurveySession.getAllSurveySessions();
                break;

        }
        if (mCursor != null) {
            // Empty state: the three survey categories show bg_surveys, and every other category
            // shows bg_polls. Example: general_poll with 0 rows gives bg_polls and a hidden list.
            int emptyDrawableId = R.drawable.bg_surveys;
            if (mCursor.getCount() == 0) {
                if (mSurveyCategory == SurveyFactory.SURVEYS_CATEGORY.all_survey
                        || mSurveyCategory == SurveyFactory.SURVEYS_CATEGORY.general_survey
                        || mSurveyCategory == SurveyFactory.SURVEYS_CATEGORY.session_survey) {
                    emptyDrawableId = R.drawable.bg_surveys;
                } else {
                    emptyDrawableId = R.drawable.bg_polls;
                }
                mListView.setVisibility(View.GONE);
            } else {
                // With rows present, the background is looked up by the component's drawable name;
                // getIdentifier returns 0 when no drawable has that name.
                int defaultBackgroundId = getResources().getIdentifier(qComponent.getBackground(),
                        "drawable", getPackageName());
                setBackground(defaultBackgroundId);
                mListView.setVisibility(View.VISIBLE);
            }

            // This is built even for an empty cursor, so mRowContents becomes an empty list rather
            // than staying null.
            mRowContents = SurveyFactory.defaultFactory(this, null).getSurveyInfo(mCursor);
            mSurveyAdapter = new SurveyRowArrayAdapter(this, rowViewResourceId, mRowContents);
            mListView.setOnItemClickListener(getItemClickListener());
            // The same empty-polls label is used for every category and is formatted with the
            // component's title.
            String emptyMessage = L.getString(this, L.LABEL_EMPTY_POLLS_TITLE, R.string.Component_emptyMessage);
            String componentName = qComponent.getTitle();
            setListAdapter(mSurveyAdapter, emptyDrawableId, L.format(emptyMessage, componentName),"");
        }
    }

    @Override
    protected void bindContents() {
        //Placeholder
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void onDestroy() {
        if (mCursor != null) {
            mCursor.close();
        }
        // Each SurveyInfo is invalidated before the base class tears down the activity.
        if (mRowContents != null) {
            for (SurveyFactory.SurveyInfo rowContent : mRowContents) {
                rowContent.invalidate();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBroadcastReceivers();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBroadcastReceivers();
    }

    protected void registerBroadcastReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dralatix.callback.SurveyCallbackReceiver");
        registerReceiver(getSurveyCacheCallbackBroadcastReceiver(), filter);
    }

    protected void unregisterBroadcastReceivers() {
        unregisterReceiver(getSurveyCacheCallbackBroadcastReceiver());
    }

    /**
     * Created once and cached, so unregisterReceiver gets the same instance that registerReceiver
     * got; Android throws IllegalArgumentException for a receiver that was never registered.
     */
    protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver() {
        if (mSurveyCacheCallbackReceiver == null) {
            mSurveyCacheCallbackReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The Handler binds to the thread running onReceive, the main thread for a
                    // receiver registered without one. After 500 ms the adapter redraws from its
                    // existing SurveyInfo list without querying again.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mSurveyAdapter != null) {
                                mSurveyAdapter.notifyDataSetChanged();
                            }
                        }
                    };
                    handler.postDelayed(runnable, 500);
                }
            };
        }
        return mSurveyCacheCallbackReceiver;
    }
}
