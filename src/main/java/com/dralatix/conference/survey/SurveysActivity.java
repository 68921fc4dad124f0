/*
 * Survey or poll list screen built on ParentActivity with a rotating banner and optional section
 * headers. The "showHeaders" extra, true when absent, is applied to the adapter after the parent
 * has bound the list.
 */
package com.dralatix.conference.survey;

import android.os.Bundle;
import android.widget.ImageView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.ad.RotatingBannerAds;

public class SurveysActivity extends ParentActivity {

    protected boolean showHeaders = true;
    protected ImageView mBannerAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.list_view_sticky);
        setupActivity();
        mBannerAds = (ImageView) findViewById(R.id.mainBannerAd);
        RotatingBannerAds bannerAds = new RotatingBannerAds(this, mBannerAds, true, null);
        if(bannerAds != null){
            bannerAds.startRotate();
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing extras, or a missing key, leave headers on.
            showHeaders = extras.getBoolean("showHeaders", true);
        }
    }

    @Override
    protected void bindListViewContents(int rowViewResourceId){
        super.bindListViewContents(rowViewResourceId);
        // mSurveyAdapter is only assigned when the parent's query returned a non-null cursor.
        mSurveyAdapter.setShowHeader(showHeaders);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The row layout is set again on every resume, not only on creation.
        setRowContentView(R.layout.survey_row);
    }
}
