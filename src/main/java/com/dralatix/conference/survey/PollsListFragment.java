/*
 * Shows all poll sessions in a loader-backed list under a rotating banner, opens details for polls
 * not yet completed, and redraws rows when a survey-cache broadcast arrives. getLoaderContents
 * queries the poll sessions into mCursor and converts them to SurveyInfo rows, and
 * createListAdapter wraps that list in a SurveyRowArrayAdapter. onLoaderFinish attaches
 * mLoaderHelper's adapter with the poll empty state. The click listener, the broadcast handler and
 * onDestroy all read that same adapter. The receiver is registered on mContext in onStart and
 * removed in onStop.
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

public class PollsListFragment extends QMListLoaderFragment<QMArrayAdapter<?>, ArrayList<?>> {


    private BroadcastReceiver mSurveyCacheCallbackReceiver;
    private Handler mHandler;
    protected ImageView mBannerAds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The banner view comes from the layout inflated by the superclass, so this runs after
        // super.onCreateView.
        mBannerAds = (ImageView) view.findViewById(R.id.mainBannerAd);
        RotatingBannerAds bannerAds = new RotatingBannerAds(getActivity(), mBannerAds, true, null);
        if (bannerAds != null) {
            bannerAds.startRotate();
        }

        return view;
    }

    @Override
    protected int getRowLayout() {
        return R.layout.survey_row;
    }

    @Override
    public ArrayList<?> getLoaderContents() {
        // Runs on every load; clearCursor is called before mCursor takes the new query's result.
        clearCursor();
        mCursor = SurveySession.getAllPollSessions();
        return SurveyFactory.defaultFactory(mContext, null).getSurveyInfo(mCursor);
    }

    @Override
    protected LoaderAdapterHelper<QMArrayAdapter<?>, ArrayList<?>> getLoaderHelper() {
        return new ArrayLoaderHelperImpl<QMArrayAdapter<?>, ArrayList<?>>();
    }

    @Override
    protected void onLoaderFinish(ArrayList<?> data) {
        String emptyMessage = L.getString(mContext, L.LABEL_EMPTY_POLLS_TITLE, R.string.Component_emptyMessage);
        // The title comes from the component named "Polls", not from qComponent.
        String componentName = QMComponent.getComponentByName("Polls").getTitle();
        setListAdapter(mLoaderHelper.getAdapter(), R.drawable.bg_polls, L.format(emptyMessage, componentName), "");
        mListView.setOnItemClickListener(getOnItemClickListener());
        // Called after the adapter is attached, so there is a list to position.
        goToListViewPosition();
    }

    @Override
    protected QMArrayAdapter<?> createListAdapter(ArrayList<?> data) {
        return new SurveyRowArrayAdapter(mContext, getRowLayout(), data);
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long recordId) {
                Bundle extras = new Bundle();
                // The tapped position indexes the adapter's list directly; each element is cast to
                // SurveyInfo because createListAdapter receives the list built by
                // getLoaderContents.
                SurveyFactory.SurveyInfo rowInfo = (SurveyFactory.SurveyInfo) mLoaderHelper.getAdapter().getList().get(position);
                SurveySession surveySession = rowInfo.getSurveySession();
                // When qComponent is null, the analytics override extra is left out and only "ID"
                // is sent.
                if (qComponent != null) {
                    extras.putString("component_name_analytics_override", qComponent.getName());
                }
                extras.putLong("ID", surveySession.getId());
                // Completed polls ignore the tap.
                if (!surveySession.isCompleted("")) {
                    launchDetailsActivity(extras, "SurveyDetails");
                }
            }
        };
    }

    @Override
    protected void styleViews() {
        //Placeholder
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every SurveyInfo from the last load is invalidated when the fragment is destroyed. There
        // is no adapter when it is destroyed before the first load finishes.
        if (mLoaderHelper.getAdapter() != null) {
            for (Object o : mLoaderHelper.getAdapter().getList()) {
                SurveyFactory.SurveyInfo rowContent = (SurveyFactory.SurveyInfo) o;
                rowContent.invalidate();
            }
        }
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
        // Registration and removal both go through mContext with the one cached receiver, so
        // unregisterReceiver finds the instance it registered.
        mContext.registerReceiver(getSurveyCacheCallbackBroadcastReceiver(), filter);
    }

    protected void unregisterBroadcastReceivers() {
        mContext.unregisterReceiver(getSurveyCacheCallbackBroadcastReceiver());
    }

    protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver() {
        if (mSurveyCacheCallbackReceiver == null) {
            mSurveyCacheCallbackReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The adapter is read when the delayed task runs, not when the broadcast
                    // arrives, so a load that finishes in the 500 ms gap is the one that gets
                    // redrawn.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseAdapter adapter = mLoaderHelper.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, 500);
                }
            };
        }
        return mSurveyCacheCallbackReceiver;
    }

    /**
     * Created on first use; a plain Handler binds to the calling thread's looper, which here is
     * the thread running onReceive.
     */
    protected Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

}
