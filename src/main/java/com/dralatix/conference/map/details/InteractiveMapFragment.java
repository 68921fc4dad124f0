/*
 * Shows a downloaded HTML floor map in a WebView and links it to landmark records. bindContents
 * picks the map from the launching intent and stores its file path. onStart then either loads that
 * file or downloads it first, and the download handler loads it once the download ends. When a
 * page finishes, and on console messages, every landmark sharing the current landmark's table and
 * id is scrolled into view through the page's scrollToElement script. Taps on map links open
 * exhibitor or event screens, and a landmark picked in search or sent in an observer message can
 * switch the map and re-centre it.
 */
package com.dralatix.conference.map.details;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.map.InteractiveMapDownloader;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.quickstart.model.Map;
import com.dralatix.utility.ActivityUtility;

import java.io.File;

public class InteractiveMapFragment extends QMFragment{
	
    private static String LOG_TAG = InteractiveMapsDetailsActivity.class.getSimpleName();
	/**
	 * Request code used when the landmark search is launched from the menu.
	 */
	private static final int REQUEST_LANDMARK_SEARCH = 66;
	private Landmark mLandmark;
	private Map mMap;
	
    /**
     * Empty until bindContents or onActivityResult sets it from mMap. onStart and setMapToWebview
     * read it.
     */
    private String pathFile = "";
    private String pathImage = "";
    
    private ProgressBar mProgressMapDownload;

    private WebView webView;
    
    /**
     * Up to 100 console messages in a row re-centre the landmark. The next one only resets
     * nbErrorLoadingMaxTemp to 0, so under a steady stream of messages every 101st is skipped.
     */
    private int nbErrorLoadingMax = 100;
    private int nbErrorLoadingMaxTemp = 0;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment. showLandmark runs its script calls through it.
     */
    private Handler mHandler = new Handler();

  
    
	private ActiveRecord mDetailsObject;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Views are looked up first, and then bindContents fills mMap and pathFile, which onStart
		// relies on. When no map is found, onStart loads nothing.
		setupFragment(mView);
		styleViews();
		bindContents();
		return mView;
	}
	
    @Override
    protected void setupFragment(View view){
    	super.setupFragment(view);
    	webView = (WebView) view.findViewById(R.id.qmWebViewWebView);
    	mProgressMapDownload = (ProgressBar) view.findViewById(R.id.progressDownload);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	if(isMapObjectAvailable()){
	        // A missing file is always downloaded, whatever the configuration flag says.
	        if(!new File(pathFile).exists()){
	        	downloadMap();
	        } else {
	            // The file exists here. With INTERACTIVE_MAP_DOWNLOAD_NEW_IND set, a fresh copy is
	            // fetched when online and the local file is shown when offline. With the flag
	            // unset, the local file is always shown.
	            if(Globals.CUSTOM.INTERACTIVE_MAP_DOWNLOAD_NEW_IND &&
	                    new File(pathFile).exists() &&
	                        !Globals.isOnline(mContext)){
	                setMapToWebview();
	            } else if(Globals.CUSTOM.INTERACTIVE_MAP_DOWNLOAD_NEW_IND){
	                downloadMap();
	            } else {
	                setMapToWebview();
	            }
	        }
    	}
    }
    
    @Override
    protected void styleViews(){
    	
    }
    

    @Override
    protected int getFragmentLayout(){
    	return R.layout.qmwebview;
    }
    

    @Override
    protected void bindContents() {
    	
    	Bundle bundle = getActivity().getIntent().getExtras();
    	if(bundle!=null){
			// The "ID" extra is a landmark row id, and the map comes from that landmark's mapId.
			long landmarkRowId = bundle.getLong("ID");
			mLandmark = new Landmark(landmarkRowId);
			mMap = new Map(mLandmark.getString("mapId"));
    	}
    	
    	// If the landmark's map does not exist, the "activeRecordObjectID" extra names the map,
    	// and failing that the active map is used. A null bundle goes straight to the active map.
    	if(!isMapObjectAvailable()){
    		String mapId = bundle != null ? bundle.getString("activeRecordObjectID") : null;
    		if(!TextUtils.isEmpty(mapId)){
    			mMap = new Map(mapId);
    		}else{
    			mMap = Map.getActiveMap();
    		}
    	}

        if(isMapObjectAvailable()){
        	setUpActivityTitle();
            pathFile = mMap.getMapHTMLFilePathName(mContext);
            pathImage = mMap.getMapImageFilePathName(mContext);
        } else {
            ActivityUtility.showShortToastMessage(mContext, "No Map to load. Check back later after an update.");
        }
    }
    
    /**
     * 
     * Downloads the map and shows it in the web view once the download has finished.
     * 
    */
    protected void downloadMap(){
        // Both the download bar and the loading indicator stay visible until the finished message
        // or an error message hides them.
        mProgressMapDownload.setVisibility(View.VISIBLE);
        setLoadingProgressBarVisible(true);

        Handler mapDownloaderHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // InteractiveMapDownloader sends 3 when the download is done and 5 with an Integer
                // percentage in obj. Any other code falls to the default branch and is reported as
                // a download error.
                switch (msg.what) {
                    // download finished
                    case 3:
                        setMapToWebview();
                        ActivityUtility
                                .showShortToastMessage(mContext, L.getString(
                                                L.ALERT_MAP_LOADED,
                                                "Map Loaded"));
                        setLoadingProgressBarVisible(false);
                        mProgressMapDownload.setVisibility(View.GONE);
                        break;

                    // download progress update
                    case 5:
                        Integer progressPercentage = (Integer) msg.obj;
                        setMapDownloadProgress(progressPercentage);
                        break;

                    default:
                        ActivityUtility.showShortToastMessage(
                                mContext,
                                L.getString(mContext, L.ALERT_MAP_DOWNLOAD_ERROR_MESSAGE, R.string.ALERT_MAP_DOWNLOAD_ERROR_MESSAGE));
                        setLoadingProgressBarVisible(false);
                        mProgressMapDownload.setVisibility(View.GONE);
                        break;
                }

            }
        };
        InteractiveMapDownloader mapDownloader = new InteractiveMapDownloader(mContext, mapDownloaderHandler);
        mapDownloader.downloadInteractiveMap(mMap);
    }
    
    private void setMapToWebview(){
        webView.loadUrl("file://" + pathFile);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 keeps the loading indicator on, and reaching 100 hides
                // it.
                if (newProgress < 100) {
                    setLoadingProgressBarVisible(true);
                } else {
                    setLoadingProgressBarVisible(false);
                }
            }
            
            @Override
            public void onConsoleMessage(String message, int lineNumber,
                    String sourceID) {
                Log.d("MyApplication", message + " -- From line "
                        + lineNumber + " of "
                        + sourceID);
                super.onConsoleMessage(message, lineNumber, sourceID);
                // A console message only re-centres the landmark below; the map page is not
                // reloaded, so its zoom and scroll stay.
                if(nbErrorLoadingMaxTemp < nbErrorLoadingMax){
                    nbErrorLoadingMaxTemp++;
                    setLoadingProgressBarVisible(false);
                    if (mLandmark != null) {
                        // Landmarks are matched on tableReference and tableId, so one record with
                        // several booths yields several rows, and each is scrolled to in turn.
                        Cursor qCursorLandmark = Landmark.getLandmarkByTableAndId(mLandmark.getString("tableReference"), mLandmark.getString("tableId"));
                        if (qCursorLandmark.getCount() > 0) {
                            qCursorLandmark.moveToFirst();
                            for (int i = 0; i < qCursorLandmark.getCount(); i++) {
                                Landmark qLandmarkToShow = new Landmark(qCursorLandmark);
                                showLandmark(qLandmarkToShow);
                                qCursorLandmark.moveToNext();
                            }
                            // With more than one match, the page zoom is reset to 1.0. The scrolls
                            // above were posted through mHandler, whereas this call is made
                            // directly.
                            if (qCursorLandmark.getCount() > 1) {
                                webView.loadUrl("javascript:document.body.style.zoom=1.0");
                            }
                        }
                        // Closed whether or not it had rows.
                        qCursorLandmark.close();
                    }
                } else {
                    setLoadingProgressBarVisible(false);
                    nbErrorLoadingMaxTemp = 0;
                }
            }
        });

        webView.setWebViewClient(new BoothNumberViewClient());

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
    }
    
    private class BoothNumberViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri pointClicked = Uri.parse(url);
            String tapId = pointClicked.getHost();
            Log.d(LOG_TAG, "exhibitor clicked has id: " + tapId);
            if (tapId != null && (!TextUtils.isEmpty(tapId.trim()))) {
            	String landmarkKey = Landmark.getLandmarkIdFromLandmarkMapReferenceId(tapId);
            	String tableReference = Landmark.getLandmarkTableReferenceFromLandmarkMapReferenceId(tapId);
            	String tableId = Landmark.getLandmarkTableIdFromLandmarkMapReferenceId(tapId);
                handleLandmarksSelect(landmarkKey, tableReference, tableId);
            }

            // Returning true means the WebView never navigates to the link itself, even when the
            // host is blank and nothing is opened.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(LOG_TAG, "center map");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            setLoadingProgressBarVisible(false);
            // Re-centres on the landmark each time a page finishes loading, but only if the
            // landmark record exists.
            if (mLandmark != null && mLandmark.exists()) {
                Log.d(LOG_TAG, "center booth");
                Cursor qCursorLandmark = Landmark.getLandmarkByTableAndId(mLandmark.getString("tableReference"), mLandmark.getString("tableId"));
                if (qCursorLandmark.getCount() > 0) {
                    qCursorLandmark.moveToFirst();
                    for (int i = 0; i < qCursorLandmark.getCount(); i++) {
                        Landmark qLandmarkToShow = new Landmark(qCursorLandmark);
                        showLandmark(qLandmarkToShow);
                        qCursorLandmark.moveToNext();
                    }
                }
                qCursorLandmark.close();
            }         
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
    
    private void showLandmark(final Landmark qLandmarkToShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The reference id is placed inside single quotes in the script, so
                // scrollToElement receives it as a string.
                webView.loadUrl("javascript:scrollToElement('" + qLandmarkToShow.getLandmarkMapReferenceId() + "');");
            }
        });
    }
    
    private void setMapDownloadProgress(int currentProgress){
        // Caps the bar at 99, so a value of 100 or 120 shows as 99. The bar never looks complete
        // before the finished message hides it.
        if(currentProgress>99){
        	currentProgress = 99;
        }
        mProgressMapDownload.setProgress(currentProgress);
    }
    
    private boolean isMapObjectAvailable(){
    	// Needs both a non-null mMap and an existing record. bindContents and onStart skip map
    	// work otherwise.
    	return (mMap!=null&&mMap.exists());
    }
    

    private void setUpActivityTitle(){
		String title = mMap.getString("name");
        // An empty or missing name leaves the current title as it is.
        if(!TextUtils.isEmpty(title)){
        	setActivityTitle(title);
        }
    }
    
    private void handleLandmarksSelect(String landmarkKey, String tableReference, String tableId){
        // Exhibitors and events follow the same rule. The landmark key is upper-cased and all
        // landmarks sharing it are counted. More than one opens the per-landmark list screen with
        // the landmark row id, while exactly one opens the details of the record whose table id
        // matches.
        if(tableReference.equalsIgnoreCase(Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())){
        	Bundle bundle = new Bundle();
        	
        	Landmark qLandmarkParam = new Landmark(landmarkKey.toUpperCase());
            Cursor qCursorAllLandmarks = Landmark.getMultipleLandmarks(qLandmarkParam);
            int nbLandmarks = qCursorAllLandmarks.getCount();
            qCursorAllLandmarks.close();
            qLandmarkParam.invalidate();
            if(nbLandmarks>1){
            	bundle.putLong("ID", qLandmarkParam.getId());
	            try {
	            	launchDetailsActivity(bundle, "InteractiveMapExhibitor");
	    		} catch (Exception e) {
	    			// A failed launch is printed and otherwise ignored, so the map stays on
	    			// screen.
	    			e.printStackTrace();
	    		}
            }else{
            	bundle.putLong("ID", Exhibitor.getIdForExhibitorWithExhibitorId(tableId));
			    try {
			    	launchDetailsActivity(bundle, "ExhibitorDetails");
			    		} catch (Exception e) {
			    			e.printStackTrace();
			    		}

            }
        } else if(tableReference.equalsIgnoreCase(Database.TABLES_INFO.TABLES.Sponsors.getObjectName())){
        	// sponsor landmarks open nothing
        } else if(tableReference.equalsIgnoreCase(Database.TABLES_INFO.TABLES.InfoBooths.getObjectName())) {
        	// info booth landmarks open nothing
        } else if(tableReference.equalsIgnoreCase(Database.TABLES_INFO.TABLES.Events.toString())) {
        	Bundle bundle = new Bundle();
        	
    		Landmark qLandmarkParam = new Landmark(landmarkKey.toUpperCase());
            Cursor qCursorAllLandmarks = Landmark.getMultipleLandmarks(qLandmarkParam);
            int nbLandmarks = qCursorAllLandmarks.getCount();
            qCursorAllLandmarks.close();
            qLandmarkParam.invalidate();
            if(nbLandmarks>1){
            	bundle.putLong("ID", qLandmarkParam.getId());
	            try {
	            	launchDetailsActivity(bundle, "InteractiveMapEvent");
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
            }else{
            	bundle.putLong("ID", Event.getIdForEventWithEventId(tableId));
			    try {
			    	launchDetailsActivity(bundle, "EventDetails");
			    	} catch (Exception e) {
			    			e.printStackTrace();
			    		}
            }
        }
    }
    
	@Override
	protected boolean handleObserverMessage(Message msg){
		boolean handled = true;
		switch(msg.what){
			// a landmark was navigated to
			case 3:
				// The bundle carries a landmark row id under "ID", as onActivityResult sends with
				// this code.
				Bundle bundle = (Bundle) msg.obj;
				if(bundle!=null){
					long landmarkRowId = bundle.getLong("ID");
					// The previous records are invalidated before mLandmark is replaced.
					if(mDetailsObject!=null){
						mDetailsObject.invalidate();
					}
					if(mLandmark!=null){
						mLandmark.invalidate();
					}
					mLandmark = new Landmark(landmarkRowId);
					Cursor qCursorLandmark = Landmark.getLandmarkByTableAndId(mLandmark.getString("tableReference"), mLandmark.getString("tableId"));
		            if (qCursorLandmark.getCount() > 0) {
		                qCursorLandmark.moveToFirst();
		                for (int i = 0; i < qCursorLandmark.getCount(); i++) {
		                    Landmark qLandmark = new Landmark(qCursorLandmark);
		                    showLandmark(qLandmark);
		                    qCursorLandmark.moveToNext();
		                }
		            }
		            qCursorLandmark.close();
				}
				break;
			default:
				handled = super.handleObserverMessage(msg);
		}
		return handled;
	}
    

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
    	// The standard list menu supplies the search item handled below.
    	inflater.inflate(R.menu.list_standard_menu, menu);
    }
    

    @Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean handled = true;
		switch (item.getItemId()) {
			case android.R.id.home:
	    		// Home closes the hosting activity, not just this fragment.
	    		getActivity().finish();
	    		break;
			case R.id.search:
    			Bundle bundle = new Bundle();
		        // The search is launched for a result under REQUEST_LANDMARK_SEARCH, and its
		        // chosen landmark is read back in onActivityResult.
		        bundle.putBoolean("activityIsCalledForReturn", true);
		        bundle.putString("component_name_analytics_override", "Search");
				launchDetailsActivityForResult(mContext, bundle, "EventLandmarkSearch", REQUEST_LANDMARK_SEARCH);
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // A null intent changes nothing. Any non-null intent is used, whatever its request and
        // result codes.
        if(intent!=null){
        	Bundle bundle = intent.getExtras();
	        long landmarkId = bundle.getLong("ID");
	        if(mLandmark!=null){
	        	mLandmark.invalidate();
	        }
	        mLandmark = new Landmark(landmarkId);
	        String mapId = mLandmark.getString("mapId");
	        // The map is swapped only when the landmark lies on another map. For example, with
	        // current mapId M1 and a landmark on M2, Map M2 and its HTML path are loaded, while a
	        // landmark on M1 keeps mMap.
	        if (mMap == null || !TextUtils.equals(mapId, mMap.getString("mapId"))) {
	        	if(mMap!=null){
	        		mMap.invalidate();
	        	}
	            mMap = new Map(mapId);
	            pathFile = mMap.getMapHTMLFilePathName(mContext);
	        }
	        
	        // A map that was never opened is downloaded first, as in onStart.
	        if (new File(pathFile).exists()) {
	        	setMapToWebview();
	        } else {
	        	downloadMap();
	        }
	        // Observers get code 3 with the result bundle, which is the code handleObserverMessage
	        // answers by re-centring on that landmark.
	        mObserverable.notifyObservers(3, bundle);
        }
 
    }
}
