/*
 * Runs the home screen of a multi-event app: a list of the user's downloaded events, a sliding
 * drawer with a find-events panel, an animated header banner, and language selection. Work runs as
 * services and comes back as callbacks: DatabaseUpdateService reports through
 * DownloadReceiverHelper listeners, event downloads through SnapDownloadReceiverHelper (the
 * OnDownloadReceiver methods), and event lookups through SnapFactory (getInfoDidFinish /
 * getInfoDidFailWithMessage). The progress dialog, the language fragment tagged "language", the UI
 * blocker and the receiver helpers are shared by these paths. onCreate must run setupActivity
 * before bindContents, because bindContents wires the refresh button that setupActivity looks up.
 */
package com.dralatix.snap;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.settings.AvailableLanguagesFragment;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Locale;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.quickstart.service.DatabaseUpdateService;
import com.dralatix.quickstart.service.DownloadReceiverHelper;
import com.dralatix.quickstart.service.OnDownloadReceiver;
import com.dralatix.quickstart.service.SnapDownloadReceiverHelper;
import com.dralatix.quickstart.service.SnapEventDownloadService;
import com.dralatix.snap.custom.HomeFragment;
import com.dralatix.ui.UiBlockerFragment;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.module.SnapModule;

import java.util.ArrayList;

public class SnapMainFragmentActivity extends QMActionBarFragmentActivity implements
        MySnapEventsFragment.OnSnapEventActionListener, SnapFindEventsFragment.SnapEventDownloadListener,
        SnapFactory.SnapFactoryGetSnapInfoCallback, AvailableLanguagesFragment.OnLocaleSelectedListener,
        OnDownloadReceiver, AvailableLanguagesFragment.OnLangNameSelectedListener, HomeFragment.homeListener {

    /**
     * Bundle key for whether the drawer was open; written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String DRAWER_OPEN = "draweropen";
    private static final String TAG = "SnapMainFragmentActivity";

    /**
     * Milliseconds used both as the header animation length and as the delay before reset()
     * restores the MyEvent controls, so the controls reset once the header is back.
     */
    private static final int ANIMATION_TIME = 250;
    /**
     * End value of the header ValueAnimator; the update listener never reads the animated value,
     * so the number of margin steps depends on how many frames fire, not on this number.
     */
    private static final int ANIMATION_FRAME = 5;
    
    /**
     * Counts consecutive non-repeat back presses; every other key path sets it back to 0.
     */
    private int backCounter = 0;

    private AvailableLanguagesFragment mAvailableLanguagesFragment;
    private MySnapEventsFragment mMySnapEventsFragment;
    private TextView mEventHandleView;

    private SnapFindEventsFragment mFindEventsFragment;
    private SlidingDrawer mSlidingDrawer;
    private ImageView mHeaderImageView;
    private RelativeLayout mHeaderLayout;
    private DownloadReceiverHelper mContainerReceiverHelper;
    /**
     * Replaced by a new helper on each language selection, so only the latest selection's receiver
     * is unregistered in onDestroy.
     */
    private DownloadReceiverHelper mReceiverHelper;
    private UiBlockerFragment mBlockerFragment;
    /**
     * Progress dialog shared by the QR and event-id lookups; dismissed in the SnapFactory
     * callbacks if it is still showing.
     */
    private ProgressDialog dialog;
    private ImageView mLangSettingBtn;
    private ImageView mRefreshBtn;
    private ImageView mHandleRight;
    private RelativeLayout mSlideDrawerHeaderLayout;
    private SnapDownloadReceiverHelper mSnapDownloadReceiverHelper;

    private SnapFactory mFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snap_main);

        // The factory gets this activity as its info callback, so lookups started with
        // getSnapInfoWebService report to getInfoDidFinish and getInfoDidFailWithMessage.
        mFactory = new SnapFactory(this, null, this, null);
        mSnapDownloadReceiverHelper = new SnapDownloadReceiverHelper(this);
        // Registered before any download can start, so events whose downloads are already running
        // still report progress here; unregistered in onDestroy.
        mSnapDownloadReceiverHelper.register(this);

        // setupActivity must come first: bindContents sets a listener on mRefreshBtn, which is
        // only looked up here.
        setupActivity();
        bindContents();

        // Only a recreated activity has saved state; open the drawer again if it was open before.
        if(savedInstanceState != null){
            boolean drawerOpen = savedInstanceState.getBoolean(DRAWER_OPEN);
            if (drawerOpen) {
                mSlidingDrawer.open();
            }
        }

        String lang = QMSnapApp.getSnapAppAvailableLocale();
        // The three locale branches run only until the shared preference flag is set, so they act
        // on the first launch only. With exactly one locale, that locale is picked without asking
        // the user.
        if(QMSnapApp.getLocales().size()==1 && !QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, "applicationHasShownEnterpriseLocale" , false)){
            // Called before the service starts so its database receiver and blocker are in place
            // before the service can report.
            OnLangNameSelected(QMSnapApp.getLocales().entrySet().iterator().next().getValue());

            String rpcUrl = QMSnapEvent.getOptRpcUrl("getLocaleList", 288);
            Bundle bundle = new Bundle();
            bundle.putString(DatabaseUpdateService.EXTRA_URL, rpcUrl);
            bundle.putString(DatabaseUpdateService.EXTRA_APPID, QMSnapApp.getAppKey());
            bundle.putString(DatabaseUpdateService.EXTRA_LOCALE, QMSnapApp.getLocales().entrySet().iterator().next().getValue());
            bundle.putBoolean(DatabaseUpdateService.EXTRA_FORCE, true);
            // EXTRA_FORCE true asks the service to download even when it would otherwise find
            // nothing to update.
            startDatabaseService(bundle);
            QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, "applicationHasShownEnterpriseLocale" , true);
        }
        else if(!QMSnapApp.getLocales().isEmpty() && lang==null && !QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, "applicationHasShownEnterpriseLocale" , false)){
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            mAvailableLanguagesFragment = new AvailableLanguagesFragment();
            Bundle bundle = new Bundle();
            bundle.putString("activityArgument", "container");
            mAvailableLanguagesFragment.setArguments(bundle);

            ft.add(R.id.setting_language_fragment, mAvailableLanguagesFragment, "language");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Back-stack name "language" lets the later popBackStack("language",
            // POP_BACK_STACK_INCLUSIVE) calls remove this fragment.
            ft.addToBackStack("language");
            ft.commitAllowingStateLoss();
            QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, "applicationHasShownEnterpriseLocale" , true);
        }
        else if(!QMSnapApp.getLocales().isEmpty() && !QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, "applicationHasShownEnterpriseLocale" , false)){
            OnLangNameSelected(lang);

            String rpcUrl = QMSnapEvent.getOptRpcUrl("getLocaleList", 288);
            Bundle bundle = new Bundle();
            bundle.putString(DatabaseUpdateService.EXTRA_URL, rpcUrl);
            bundle.putString(DatabaseUpdateService.EXTRA_APPID, QMSnapApp.getAppKey());
            bundle.putString(DatabaseUpdateService.EXTRA_LOCALE, lang);
            bundle.putBoolean(DatabaseUpdateService.EXTRA_FORCE, true);
            startDatabaseService(bundle);
            QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, "applicationHasShownEnterpriseLocale" , true);
        }
        else{
            // After the first launch, or with no locales, a plain update starts with no extras.
            startDatabaseService(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including returns from launched events.
        Database.swapDatabase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, so download changes made while the activity was paused show in the
        // list.
        refreshMyEventsFragmentContents();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();

        mSlidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
        mHeaderImageView = (ImageView) findViewById(R.id.snap_header);
        mLangSettingBtn = (ImageView)findViewById(R.id.snap_lang_setting);
        mLangSettingBtn.setOnClickListener(launchLanguageSetting());
        // Language and refresh buttons start hidden; hideHeader keeps them hidden on both show and
        // hide.
        mLangSettingBtn.setVisibility(View.GONE);
        mRefreshBtn = (ImageView)findViewById(R.id.snap_db_refresh);
        mRefreshBtn.setVisibility(View.GONE);

        // Both fragments come from the layout, not from transactions, so they exist once
        // setContentView has run.
        mMySnapEventsFragment = (MySnapEventsFragment) getSupportFragmentManager().findFragmentById(R.id.event_fragment);
        mFindEventsFragment = (SnapFindEventsFragment) getSupportFragmentManager().findFragmentById(R.id.search_dropdown_fragment);
        mEventHandleView = (TextView) findViewById(R.id.handle);
        mEventHandleView.setText(getResources().getString(R.string.SNAP_EVENT_BAR_TEXT));

        mHeaderLayout = (RelativeLayout) findViewById(R.id.snap_header_layout);

        mHandleRight = (ImageView) findViewById(R.id.handleSideBarR);
        mSlideDrawerHeaderLayout = (RelativeLayout) findViewById(R.id.handleLayout);

        // Non-Basic styles get a draggable drawer whose handle arrow follows its state; Basic
        // hides the handle and keeps the drawer locked open.
        if(!QMSnapApp.getSnapAppTypeByString(QMSnapApp.getStyle()).equals(QMSnapApp.SNAPAPP_TYPE.SnapApp_Basic.toString())){
            mSlidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                @Override
                public void onDrawerClosed() {
                    // Show snap banner in myevent fragment when click close
                    if(mHeaderImageView.getMeasuredHeight() == 0
                            || mHeaderImageView.getVisibility() == View.GONE){
                        reset();
                    }
                    mHandleRight.setImageResource(R.drawable.events_bar_up);
                }
            });
            mSlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

                @Override
                public void onDrawerOpened() {
                    mHandleRight.setImageResource(R.drawable.events_bar_down);

                }
            });
            // For non-Basic styles this unlocks; setDrawerLock ignores the argument for Basic.
            setDrawerLock(false);
        }
        else{
            mEventHandleView.setVisibility(View.GONE);
            mHandleRight.setVisibility(View.GONE);
            // For Basic, setDrawerLock collapses the handle to height 0, opens the drawer and
            // locks it, whatever the argument.
            setDrawerLock(true);
            mSlideDrawerHeaderLayout.setBackgroundResource(R.drawable.image_snap_handle_divider);
        }

    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {
        // Listens to the database service for as long as the activity lives; unregistered in
        // onDestroy.
        mContainerReceiverHelper = new DownloadReceiverHelper(this);
        mContainerReceiverHelper.registerWithDatabaseDownloadReceiver(new DownloadReceiverHelper.OnDownloadStatusChangedListener() {
            @Override
            public void onDownloadProgressChange(Intent intent, int percentage) {}
            
            @Override
            public void onDownloadNoUpdate() {
            	// Every outcome other than progress turns the refresh button back on.
            	setRefreshActionActive(false);
            }
            
            @Override
            public void onDownloadFinished(Intent intent) {
                String appId = intent.getStringExtra(DatabaseUpdateService.EXTRA_APPID);
                // Only a finished download for this app's own key turns the refresh button back
                // on; finished downloads for other app ids leave it as it is but still refresh the
                // list.
                if (QMSnapApp.getAppKey().equals(appId)) {
                	setRefreshActionActive(false);
                }
                refreshMyEventsFragmentContents();
            }
            
            @Override
            public void onDownloadFailed(Intent intent, String error) {
            	setRefreshActionActive(false);
            }
            
            @Override
            public void onDownloadCanceled() {
            	setRefreshActionActive(false);
            }
        });

        mRefreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the service with no extras, the same plain update as the last onCreate
                // branch; the button stays disabled until a listener callback above turns it back
                // on.
                startService(new Intent(SnapMainFragmentActivity.this, DatabaseUpdateService.class));
                setRefreshActionActive(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results from the barcode scanner request are handled; other results are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == IntentIntegrator.REQUEST_CODE){
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null){
                Log.d(TAG, "Scanned contents: "+ scanResult.getContents());
                handleQRCodeScanedUrl(scanResult.getContents());
            }
        }
    }

    /**
     * Shows the header and unlocks the drawer, then restores the MyEvent controls after
     * ANIMATION_TIME, once the header animation has run.
     */
    public void reset() {
        setDrawerLock(false);
        hideHeader(false);
        // Reset the MyEvent fragment the 0.25 seconds after the
        // view is shown again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMySnapEventsFragment.resetControls();
            }
        }, ANIMATION_TIME);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: close the search, then close the language picker, then the
        // two-press exit. Any other key, a held (repeating) back, or the first two cases reset the
        // counter and return false, leaving the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(mMySnapEventsFragment.isSearchVisible()) {
                reset();
            } else if (mAvailableLanguagesFragment != null && mAvailableLanguagesFragment.isAdded()) {
                hideLanguageSelection();
            } else if(event.getRepeatCount() == 0){
                //increment the number of times the user has hit the back button
                //if they hit it twice, exit the application
                backCounter++;
                // Example: first press gives backCounter 1 and shows the exit toast; a second
                // press gives 2, resets it to 0 and sends the task to the background instead of
                // finishing the activity.
                if(backCounter == 2){
                    backCounter = 0;
                    moveTaskToBack(true);
                } else {
                    ActivityUtility.showShortToastMessage(this, L.getString(this, L.ALERT_APP_EXIT_MESSAGE, R.string.App_exitMessage));
                }
                return true;
            }
        }
        backCounter = 0;
        return false;
    }

    private void handleQRCodeScanedUrl(String url){
        if (Globals.isOnline(this)) {
            // The category "QR" is passed to the factory so a failed lookup can show the QR-code
            // error instead of the event-id error.
            SnapModule.getSnapEventInfo(this.mFactory.getSnapInfoWebService("QR"), SnapEvent.getSnapEventDownloadUrl(url, true, "1.0", QMSnapApp.getAppKey(), ""));
            // The dialog is created after the request is issued, so callbacks check that it is
            // non-null and showing before dismissing it.
            dialog = new ProgressDialog(this);
            dialog.setMessage(L.getString(this, L.SNAP_LOOKING_FOR_EVENT, R.string.SNAP_LOOKING_FOR_EVENT));
            dialog.setIndeterminate(true);
            dialog.show();
        } else {
            ActivityUtility.showMissingInternetToast(this);
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // // Snap Search/Find Events Fragment Interface implementation
    // ////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void downloadSnapEvent(String appId,String password){
        // An empty app id is ignored. Each SnapEvent built here is invalidated in every branch
        // once it has been checked.
        if(!TextUtils.isEmpty(appId)){
            SnapEvent sEvent = new SnapEvent(appId);
            // A locked event with no password asks for one instead of downloading.
            if(sEvent.isLocked() && TextUtils.isEmpty(password)){
                mFactory.showEventLockDialog(appId);
                sEvent.invalidate();
            }else if(!sEvent.isEnabledOnThisPlatform()){
                mFactory.showErrorDialog(L.getString(this, L.LABEL_DOWNLOAD, R.string.Download),  L.getString(this, L.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE, R.string.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE));
                sEvent.invalidate();
            }else {
                // Show the header and unlock the drawer, the same steps as reset(), so the list is
                // visible while the download runs.
                hideHeader(false);
                setDrawerLock(false);

                if (Globals.isOnline(this)) {
                    SnapEventDownloadService.startDownload(this, sEvent, password);
                    // Marks the event with progress -1 before any progress broadcast arrives.
                    mMySnapEventsFragment.updateMyEventProgress(-1, sEvent.getAppId());
                } else {
                    ActivityUtility.showMissingInternetToast(this);
                }
                sEvent.invalidate();
                refreshMyEventsFragmentContents();
                mMySnapEventsFragment.resetControls();
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////////
    // // Find/Seek Events CallBack
    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    public void addEvent(String pin) {
        if (Globals.isOnline(this)) {
            // An empty category makes a failure show the event-id error rather than the QR error.
            SnapModule.getSnapEventSynopsis(this.mFactory.getSnapInfoWebService(""), pin);
            dialog = new ProgressDialog(this);
            dialog.setMessage(L.getString(this, L.ALERT_VERIFYING_EVENT_ID, R.string.SNAP_LOOKING_FOR_EVENT));
            dialog.setIndeterminate(true);
            dialog.show();
        } else {
            ActivityUtility.showMissingInternetToast(this);
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // // Snap Main Event Fragment Interface implementation
    // ////////////////////////////////////////////////////////////////////////////////////////////
    private void notifySnapEventDownloadProgress(int progress, String appId){
        // Called from download broadcasts on the UI thread; progress 100 is sent when a download
        // finishes.
        mMySnapEventsFragment.updateMyEventProgress(progress, appId);
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // // My Event Show search fragments
    // ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * This method is used to hide the header. It animates the moving of the
     * view, making it have a smooth transition. It then sets the positions of
     * the views in the MyEvent fragment after it has finished the animation.
     * 
     * @param hide
     */
    private void hideHeader(boolean hide) {
        // We check here for which one is currently being used. If the header
        // is not visible, and we want to hide it (nothing should be happening)
        // or the header is visible and we want to show it. will ignore the
        // calls.
        if ((mHeaderImageView.getVisibility() == View.VISIBLE && !hide)
                || (mHeaderImageView.getVisibility() == View.GONE && hide)) {
            return;
        }
        // A fifth of the measured height of the header layout.
        final int fixedHeight = mHeaderLayout.getMeasuredHeight() / 5;

        // Show the header, so the animation will show.
        mHeaderImageView.setVisibility(View.VISIBLE);
        mLangSettingBtn.setVisibility(View.GONE);
        mRefreshBtn.setVisibility(View.GONE);

        // Opens an Integer Value animator, to animate/show/hide the header.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, ANIMATION_FRAME);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mHeaderLayout
                                .getLayoutParams();
                        // Find the top margin we should change.
                        int topMarginWithAnimation = layout.topMargin
                                - (hide ? fixedHeight : -fixedHeight);
                        if (!hide) {
                            // If we are showing the header we don't want a
                            // negative top margin.
                            // Will fix the margin if it is a negative.
                            topMarginWithAnimation = Math.max(topMarginWithAnimation, 0);
                        }
                        // Set the layout and re-apply.
                        layout.setMargins(layout.leftMargin, topMarginWithAnimation, layout.rightMargin,
                                layout.bottomMargin);
                        mHeaderLayout.setLayoutParams(layout);
                    }
                });

        // Add a listener for when animation finishes,so if the header was
        // hidden, we will remove it from the view, or set the top margin to 0.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mHeaderLayout
                        .getLayoutParams();
                if (hide) {
                    mHeaderImageView.setVisibility(View.GONE);
                    mLangSettingBtn.setVisibility(View.GONE);
                    mRefreshBtn.setVisibility(View.GONE);
                    // The find-events panel is updated only after the header is fully hidden.
                    mFindEventsFragment.update();
                } else {
                    // Set the top margin to 0.
                    layout.setMargins(layout.leftMargin, 0, layout.rightMargin, layout.bottomMargin);
                    mHeaderLayout.setLayoutParams(layout);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Ignore event when animation repeats.
                // End the animation.
                animation.end();
            }
        });

        // Set the duration of the animation and immediately start.
        valueAnimator.setDuration(ANIMATION_TIME);
        valueAnimator.setRepeatCount(1);
        valueAnimator.start();
    }

    public void refreshMyEventsFragmentContents() {
        mMySnapEventsFragment.refresh();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to reopen the drawer after recreation.
        outState.putBoolean(DRAWER_OPEN, mSlidingDrawer.isOpened());
    }
    
    @Override
    public void onDestroy() {
        // Unregisters the receivers registered in onCreate and bindContents, and a language
        // download's; the null checks cover an onCreate that stopped early or no language picked.
        if(mSnapDownloadReceiverHelper != null) {
            mSnapDownloadReceiverHelper.unregisterReceiver();
        }
        if(mContainerReceiverHelper!=null){
        	mContainerReceiverHelper.unregisterReceivers();
        }
        if(mReceiverHelper!=null){
        	mReceiverHelper.unregisterReceivers();
        }
        super.onDestroy();
    }

    @Override
    public void onSnapSearchClicked() {
        setDrawerLock(false);
        // Hide or show the Event layout, (top banner) depending on app type.
        if(!QMSnapApp.getSnapAppTypeByString(QMSnapApp.getStyle()).equals(QMSnapApp.SNAPAPP_TYPE.SnapApp_Basic.toString())){
            hideHeader(true);
        }else{
            mFindEventsFragment.update();
        }

    }

    @Override
    public void onEnterKeyClicked() {

    }

    @Override
    public void onMySnapEventLaunch(MySnapEvent myEvent) {
        // With locales enabled, launch in the event's saved locale, or in the event's locale
        // matching the system locale; if neither exists, remember the event and ask the user.
        if (QMSnapApp.isLocaleEnabled()) {
            String locale = myEvent.getSelectedLocale();
            boolean shouldLaunch = false;
            if (TextUtils.isEmpty(locale)) {
                locale = myEvent.getSnapEventAvailableLocale(Locale.getSystemLocale());
                if (locale != null) {
                    shouldLaunch = true;
                }
            } else {
                shouldLaunch = true;
            }

            if (shouldLaunch) {
                MySnapEvent.setCurrentSelectedLocale(locale, myEvent.getAppId());
                mMySnapEventsFragment.launchEvent(myEvent);
            } else {
                // The stored app id lets onLocaleListLoaded launch this event if the locale list
                // turns out empty.
                MySnapEvent.setCurrentAppId(myEvent.getAppId());
                showLanguageSelection();
            }
        } else {
            mMySnapEventsFragment.launchEvent(myEvent);
        }
    }

    @Override
    public void onShouldCancelSnapEventDownload() {
        SnapEventDownloadService.cancelDownload(this);
    }

    private void setDrawerLock(boolean locked){
        // Basic style always collapses the handle layout, opens the drawer if closed and locks it;
        // the locked argument only matters for other styles.
        if(QMSnapApp.getSnapAppTypeByString(QMSnapApp.getStyle()).equals(QMSnapApp.SNAPAPP_TYPE.SnapApp_Basic.toString())){
            ViewGroup.LayoutParams params = mSlideDrawerHeaderLayout.getLayoutParams();
            params.height = 0;
            mSlideDrawerHeaderLayout.setLayoutParams(params);
            if(!mSlidingDrawer.isOpened()){
                mSlidingDrawer.toggle();
            }
            mSlidingDrawer.lock();
        }
        else if(locked) {
            mSlidingDrawer.lock();
        }
        else if (!locked){
            mSlidingDrawer.unlock();
        }
    }

    private void showLanguageSelection() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Any earlier picker is removed in the same transaction, so at most one "language"
        // fragment is added here.
        Fragment prev = fm.findFragmentByTag("language");
        if (prev != null) {
            ft.remove(prev);
        }

        mAvailableLanguagesFragment = new AvailableLanguagesFragment();

        // Added over the whole content area, unlike the settings-container picker in onCreate and
        // launchLanguageSetting.
        ft.add(R.id.content, mAvailableLanguagesFragment,"language");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack("language");
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved.
        ft.commitAllowingStateLoss();
    }

    private void hideLanguageSelection() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("language");
        // Clears the remembered event only when a picker was actually showing.
        if (prev != null) {
            MySnapEvent.resetCurrentSnapEvent();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.remove(prev);
            ft.commitAllowingStateLoss();
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////
    // Snap Factory Callbacks
    // //////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void getInfoDidFinish(SnapEvent event, Bundle bundle) {
        // The dialog and the not-found error are handled on the UI thread; the rest of this method
        // runs on the thread that called it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog!=null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if(!event.exists()){
                    Log.d(TAG,"No snap app found.  Failed to save" + event.toString());
                    mFactory.showErrorDialog(L.getString(SnapMainFragmentActivity.this, L.ALERT_ERROR_TITLE, R.string.ALERT_ERROR_TITLE), L.getString(SnapMainFragmentActivity.this, L.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE, R.string.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE));
                }
            }
        });
        // Stops here when the event was not found; the error was already queued above.
        if (!event.exists()) {
            return;
        }

        MySnapEvent myEvent = new MySnapEvent(event.getAppId());
        // An event already in the user's list gets an error naming it instead of the info screen.
        if (myEvent.exists()) {
            mFactory.showErrorDialog(L.getString(this, L.ALERT_EXISTING_EVENT, R.string.ALERT_EXISTING_EVENT), L.format(L.getString(this, L.ALERT_EVENT_EXISITING_MESSAGE, R.string.ALERT_EVENT_EXISITING_MESSAGE), event.getString("name")));
        } else {
            mFactory.showEventInfo(event.getAppId());
        }
        // Invalidated in both cases once the existence check is done.
        myEvent.invalidate();
    }

    @Override
    public void getInfoDidFailWithMessage(String errorMessage, Bundle bundle) {
        if(dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Lookups started from a QR scan carry a category containing "QR"; pin lookups and a null
        // bundle show the event-id error.
        if (bundle != null) {
            if (bundle.getString("category").contains("QR")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFactory.showErrorDialog(L.getString(SnapMainFragmentActivity.this, L.LABEL_INVALID_QR, R.string.ALERT_EVENT_QR_CODE_INVALID_TITLE), L.getString(SnapMainFragmentActivity.this, L.LABEL_INVALID_QR_MSG, R.string.ALERT_EVENT_QR_CODE_INVALID_MESSAGE));
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFactory.showErrorDialog(L.getString(SnapMainFragmentActivity.this, L.ALERT_EVENT_ID_INVALID_TITLE, R.string.ALERT_EVENT_ID_INVALID_TITLE), L.getString(SnapMainFragmentActivity.this, L.ALERT_EVENT_ID_INVALID_MESSAGE, R.string.ALERT_EVENT_ID_INVALID_MESSAGE));
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFactory.showErrorDialog(L.getString(SnapMainFragmentActivity.this, L.ALERT_EVENT_ID_INVALID_TITLE, R.string.ALERT_EVENT_ID_INVALID_TITLE), L.getString(SnapMainFragmentActivity.this, L.ALERT_EVENT_ID_INVALID_MESSAGE, R.string.ALERT_EVENT_ID_INVALID_MESSAGE));
                }
            });
        }
    }

    @Override
    public void onLocaleSelected(Locale locale) {
        // Replaces any earlier helper; each language download registers its own receiver and
        // unregisters it on finish, failure or cancel.
        mReceiverHelper = new DownloadReceiverHelper(this);
        mReceiverHelper.registerWithDatabaseDownloadReceiver(new DownloadReceiverHelper.OnDownloadStatusChangedListener() {

            @Override
            public void onDownloadFinished(Intent intent) {
                // On finish: unblock, close the picker, stop listening, then launch the event
                // whose app id the service reported.
                UiBlockerFragment.unblock(getSupportFragmentManager());
                getSupportFragmentManager().popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                mReceiverHelper.unregisterReceivers();

                Database.swapDatabase();
                String appId = intent.getStringExtra(DatabaseUpdateService.EXTRA_APPID);
                mMySnapEventsFragment.launchEvent(appId);

            }

            @Override
            public void onDownloadProgressChange(Intent intent, int percentage) {
                if(mBlockerFragment != null){
                    mBlockerFragment.updateProgress(percentage);
                }
            }

            @Override
            public void onDownloadFailed(Intent intent, String error) {
                ActivityUtility.showMissingInternetToast(SnapMainFragmentActivity.this);
                UiBlockerFragment.unblock(getSupportFragmentManager());
                mReceiverHelper.unregisterReceivers();
            }

            @Override
            public void onDownloadNoUpdate() {

            }

            @Override
            public void onDownloadCanceled() {
                UiBlockerFragment.unblock(getSupportFragmentManager());
                mReceiverHelper.unregisterReceivers();
            }
        });

        // The blocker covers the content area until a listener above unblocks it, and receives
        // progress through mBlockerFragment.
        mBlockerFragment = UiBlockerFragment.block(getSupportFragmentManager(), R.id.content, false, L.getString(this, L.ALERT_SETTING_LANGUAGE, R.string.LABEL_SETTING_LANGUAGE));
    }

    @Override
    public void onLocaleListLoaded(ArrayList<Locale> locales) {
        // With no locales to pick from, the remembered event is launched straight away.
        if ((locales == null || locales.isEmpty()) && mMySnapEventsFragment != null) {
            mMySnapEventsFragment.launchEvent(MySnapEvent.getCurrentSnapEventId());
        }
    }

    @Override
    public void onDownloadFinished(final Intent intent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Broadcast extras are read on the UI thread together with the list updates they
                // drive.
                final String appId = intent.getExtras().getString(SnapEventDownloadService.EXTRA_APP_ID);
                notifySnapEventDownloadProgress(100, appId);
                refreshMyEventsFragmentContents();
                final SnapEvent event = new SnapEvent(appId);
                // Analytics are reported only when the downloaded event is now stored.
                if (event.exists()) {
                    reportAnalytics("success:primary", appId);
                }
                event.invalidate();
            }
        });
    }

    @Override
    public void onDownloadStarted(Intent intent) {
    }

    @Override
    public void onDownloadCanceled(Intent intent) {
        final String appId = intent.getExtras().getString(SnapEventDownloadService.EXTRA_APP_ID);
        final MySnapEvent event = new MySnapEvent(appId);
        if (event.exists()) {
            // A failure while inactivating is logged and skipped so the downloaded contents are
            // still deleted.
            try {
                event.inactivate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            event.deleteContents();
        }
        // Invalidated whether or not the event existed; the list is then refreshed to drop its
        // progress.
        event.invalidate();
        refreshMyEventsFragmentContents();
    }

    @Override
    public void onDownloadFailed(final Intent intent) {
        refreshMyEventsFragmentContents();
    }

    @Override
    public void onDownloadProgressChange(final Intent intent) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Progress and app id come from the broadcast extras and are applied on the UI
                // thread.
                notifySnapEventDownloadProgress(intent.getExtras().getInt(SnapEventDownloadService.EXTRA_PROGRESS), intent.getExtras().getString(SnapEventDownloadService.EXTRA_APP_ID));
            }
        });

    }

    /**
     * Disables the refresh button while a refresh runs; posted to the UI thread so it can be
     * called from any thread.
     */
    private void setRefreshActionActive(final boolean isActive) {
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isActive) {
					mRefreshBtn.setEnabled(false);
				} else {
					mRefreshBtn.setEnabled(true);
				}
			}
		});
    }

    private View.OnClickListener launchLanguageSetting() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Works as a toggle: an open picker is popped off the back stack, otherwise a new
                // one is added in the settings container.
                Fragment prev = fm.findFragmentByTag("language");
               if (prev != null) {
                   fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
               } else {
                   mAvailableLanguagesFragment = new AvailableLanguagesFragment();
                   Bundle bundle = new Bundle();
                   bundle.putString("activityArgument", "container");
                   mAvailableLanguagesFragment.setArguments(bundle);

                    ft.add(R.id.setting_language_fragment, mAvailableLanguagesFragment, "language");
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack("language");
                    ft.commitAllowingStateLoss();
                }
            }
        };
    }

    @Override
    public void OnLangNameSelected(final String lang) {
        // Replaces mReceiverHelper so this selection's receiver is the one unregistered in its
        // callbacks and in onDestroy.
        mReceiverHelper = new DownloadReceiverHelper(this);
        mReceiverHelper.registerWithDatabaseDownloadReceiver(new DownloadReceiverHelper.OnDownloadStatusChangedListener() {
            @Override
            public void onDownloadFinished(Intent intent) {
                QMSnapApp.setCurrentLocale(QMSnapApp.getSelectedLocale());
                // lang may be one of the locale map's values, stored as is, or one of its keys,
                // whose mapped value is stored instead.
                if (QMSnapApp.getLocales().containsValue(lang)){
                    QMSnapApp.setCurrentSelectedLocale(lang);
                } else {
                    QMSnapApp.setCurrentSelectedLocale(QMSnapApp.getLocales().get(lang));
                }
                FragmentManager fm = getSupportFragmentManager();
                UiBlockerFragment.unblock(fm);
                fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                mReceiverHelper.unregisterReceivers();
                Database.swapDatabase();
                // Handle text, list and find panel are reloaded so they show in the newly selected
                // language.
                mEventHandleView.setText(getResources().getString(R.string.SNAP_EVENT_BAR_TEXT));
                mMySnapEventsFragment.refresh();
                mFindEventsFragment.refresh();
            }

            @Override
            public void onDownloadProgressChange(Intent intent, int percentage) {
                if(mBlockerFragment != null){
                    mBlockerFragment.updateProgress(percentage);
                }
            }

            @Override
            public void onDownloadFailed(Intent intent, String error) {
                // Failure also closes the picker before telling the user there is no connection.
                FragmentManager fm = getSupportFragmentManager();
                UiBlockerFragment.unblock(fm);
                fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                mReceiverHelper.unregisterReceivers();
                ActivityUtility.showMissingInternetToast(SnapMainFragmentActivity.this);
            }

            @Override
            public void onDownloadNoUpdate() {
                FragmentManager fm = getSupportFragmentManager();
                UiBlockerFragment.unblock(fm);
                mReceiverHelper.unregisterReceivers();
            }

            @Override
            public void onDownloadCanceled() {
                FragmentManager fm = getSupportFragmentManager();
                UiBlockerFragment.unblock(fm);
                mReceiverHelper.unregisterReceivers();
            }
        });

        // Blocks only the settings container, where the picker from onCreate and
        // launchLanguageSetting is shown.
        mBlockerFragment = UiBlockerFragment.block(getSupportFragmentManager(), R.id.setting_language_fragment, false, L.getString(this, L.ALERT_SETTING_LANGUAGE, R.string.LABEL_SETTING_LANGUAGE));
    }

    private void startDatabaseService(Bundle b){
        Intent i = new Intent(this, DatabaseUpdateService.class);
        // A null bundle starts the service with no extras, as the refresh button does.
        if (b != null) {
            i.putExtras(b);
        }
        startService(i);
    }

    @Override
    public void goToFindEvents() {
        // Opens the drawer with the find-events panel and calls clearArea(false) on the MyEvent
        // fragment.
        mSlidingDrawer.open();
        mMySnapEventsFragment.clearArea(false);
    }
}
