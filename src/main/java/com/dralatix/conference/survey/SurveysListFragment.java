/*
 * Shows every survey session as a list row and launches "SurveyDetails" for a tapped session that
 * is not completed. The loader calls getLoaderContents to query all survey sessions into mCursor
 * and turn them into SurveyFactory.SurveyInfo items. createListAdapter wraps those items in a
 * SurveyRowArrayAdapter, and onLoaderFinish installs it with an empty-list message and the click
 * listener. Between onStart and onStop a single lazily built broadcast receiver listens for survey
 * callback broadcasts and redraws the rows 500 ms after each one. onDestroy invalidates every
 * SurveyInfo the adapter still holds.
 */
package com.dralatix.conference.survey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.conference.survey.adapter.SurveyRowArrayAdapter;
import com.dralatix.conference.survey.details.SurveyFactory;
import com.dralatix.generic.loader.ArrayLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.SurveySession;

import java.util.ArrayList;

public class SurveysListFragment extends QMListLoaderFragment<QMArrayAdapter<?>, ArrayList<?>>{

    protected ImageView mBannerAds;
    /**
     * Built on first use and then reused, so onStop unregisters the same instance that onStart
     * registered.
     */
    private BroadcastReceiver mSurveyCacheCallbackReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The layout returned by the base class must contain R.id.mainBannerAd, and the banner
        // starts rotating as soon as the view is created.
        mBannerAds =(ImageView) view.findViewById(R.id.mainBannerAd);
        RotatingBannerAds rotatingBannerAds = new RotatingBannerAds(getActivity(), mBannerAds, true, null);
        if(rotatingBannerAds != null){
            rotatingBannerAds.startRotate();
        }
        return view;
    }

    @Override
    protected int getRowLayout() {
        return R.layout.survey_row;
    }


    @Override
    public ArrayList<?> getLoaderContents() {
        // The previous cursor goes through clearCursor before mCursor is replaced by the fresh
        // query, so a reload hands the old one over first.
        clearCursor();
        mCursor = SurveySession.getAllSurveySessions();

        // Each returned SurveyInfo wraps one session from the cursor, and the adapter, the click
        // listener and onDestroy all cast list items to this type.
        SurveyFactory factory = SurveyFactory.defaultFactory(mContext, null);
        ArrayList<SurveyFactory.SurveyInfo> surveyInfoList = factory.getSurveyInfo(mCursor);

        return surveyInfoList;
    }

    @Override
    protected LoaderAdapterHelper<QMArrayAdapter<?>, ArrayList<?>> getLoaderHelper() {
        return new ArrayLoaderHelperImpl<QMArrayAdapter<?>, ArrayList<?>>();
    }

    @Override
    protected void onLoaderFinish(ArrayList<?> loaderContents) {
            // The empty-list text is the localized empty-surveys label, falling back to
            // R.string.Component_emptyMessage, formatted with the title of the component named
            // "Surveys". That component must be configured, because its title is read directly.
            setListAdapter(mLoaderHelper.getAdapter(),
                    R.drawable.bg_surveys,
                    L.format(  L.getString(mContext,
                                           L.LABEL_EMPTY_SURVEYS_TITLE,
                                           R.string.Component_emptyMessage ),
                            QMComponent.getComponentByName("Surveys").getTitle()),
                    "");
            // The listener is attached on every load finish, after the adapter is in place.
            mListView.setOnItemClickListener(getOnItemClickListener());
            goToListViewPosition();
    }

    @Override
    protected QMArrayAdapter<?> createListAdapter(ArrayList<?> loaderContents) {

        return new SurveyRowArrayAdapter(mContext, getRowLayout(), loaderContents);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
                Bundle extras = new Bundle();

                // The click position indexes the adapter's list directly, so that list must hold
                // only SurveyInfo items in display order.
                SurveyFactory.SurveyInfo selectedSurvey = (SurveyFactory.SurveyInfo) mLoaderHelper.getAdapter().getList().get(position);
                SurveySession selectedSurveySession = selectedSurvey.getSurveySession();

                //add the from Component Name
                if(qComponent != null){
                    extras.putString("component_name_analytics_override", qComponent.getName());
                }
                // The details screen receives the session's row id under "ID". A tap on a session
                // whose isCompleted("") returns true does nothing.
                extras.putLong("ID", selectedSurveySession.getId());
                if(!selectedSurveySession.isCompleted("")){
                    launchDetailsActivity(extras, "SurveyDetails");
                }
            }
        };
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Release what each survey info still holds
        if(mLoaderHelper != null && mLoaderHelper.getAdapter() != null) {
            for(Object item : mLoaderHelper.getAdapter().getList()) {
                SurveyFactory.SurveyInfo surveyInfo = (SurveyFactory.SurveyInfo) item;
                surveyInfo.invalidate();
            }
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with unregistering in onStop, so the receiver is active only
        // while the fragment is started.
        registerBroadcastReceivers();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBroadcastReceivers();
    }

    protected void registerBroadcastReceivers()
    {
        // Only broadcasts carrying this exact action string reach the receiver.
        IntentFilter filter = new IntentFilter("com.dralatix.callback.SurveyCallbackReceiver");
        mContext.registerReceiver(getSurveyCacheCallbackBroadcastReceiver(), filter);
    }

    protected void unregisterBroadcastReceivers()
    {
        mContext.unregisterReceiver(getSurveyCacheCallbackBroadcastReceiver());
    }

    protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver()
    {
        if(mSurveyCacheCallbackReceiver==null)
        {
            mSurveyCacheCallbackReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {

                    // A Handler created in onReceive uses the looper of the calling thread. A
                    // receiver registered this way runs on the main thread, so the refresh also
                    // runs there, 500 ms later.
                    Handler h= new Handler();
                    h.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The adapter is null until the loader has finished once, so an
                            // earlier broadcast changes nothing. Otherwise the rows are rebound
                            // and re-read their state.
                            BaseAdapter baseAdapter = mLoaderHelper.getAdapter();

                            if(baseAdapter != null) {
                                baseAdapter.notifyDataSetChanged();

                            }
                        }
                    }, 500);

                }
            };
        }

        return mSurveyCacheCallbackReceiver;
    }
}
