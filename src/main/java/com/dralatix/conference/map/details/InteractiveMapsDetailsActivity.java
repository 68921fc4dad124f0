/*
 * Shows a conference map as a local HTML page in a WebView, downloading the page first when it is
 * missing or, if a settings flag asks for fresh maps, whenever the device is online. The map comes
 * from the launch extras, either directly or through a landmark's mapId, or falls back to the
 * active map, and bindContents turns it into the local file path that onStart and setMapToWebview
 * use. Page callbacks and search results scroll the map to landmarks by running the page's
 * scrollToElement function. Clicked links are caught and resolved to landmarks, and exhibitor
 * landmarks open an exhibitor details screen.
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
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.map.InteractiveMapDownloader;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.quickstart.model.Map;
import com.dralatix.utility.ActivityUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Loads interactive maps into a webview
 */
public class InteractiveMapsDetailsActivity extends QMActionBarFragmentActivity {

    private static String LOG_TAG = InteractiveMapsDetailsActivity.class.getSimpleName();

    private WebView webView;

    /**
     * Local path of the map's HTML file; stays empty until bindContents finds a map, and onStart
     * only reads it once the map is known to exist.
     */
    private String pathFile = "";

    private String pathImage = "";

    /**
     * Together with nbErrorLoadingMaxTemp this counts console messages from the page, limiting how
     * many of them trigger exhibitor scrolls before the count resets.
     */
    private int nbErrorLoadingMax = 100;

    private int nbErrorLoadingMaxTemp = 0;

    /**
     * Built when the activity is constructed, so posted runnables run on that thread; showLandmark
     * relies on it to call into the WebView.
     */
    private Handler mHandler = new Handler();

    private ProgressBar mProgressMapDownload;
    
    private Map mMap;

    /**
     * Exhibitor chosen through the landmark search; it stays null until a search result arrives,
     * and only then do console messages cause scrolling.
     */
    protected ActiveRecord mDetailObject;

    /**
     * Landmark to center on when a page finishes loading; set from the launch row ID or from a
     * search result.
     */
    protected Landmark mLandmark;
    
    /**
     * Request code passed by launchSearchView and matched in onActivityResult.
     */
    private static final int REQUEST_LANDMARK_SEARCH = 66;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qmwebview);
        setupActivity();
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // With no map ID in the extras, the "ID" extra is read as a landmark row, and the map
            // is the one that landmark points to through mapId; the landmark is also kept so the
            // page centers on it.
            String mapId = extras.getString("activeRecordObjectID");
            if(TextUtils.isEmpty(mapId)){
                long landmarkRowId = extras.getLong("ID");
                mLandmark = new Landmark(landmarkRowId);
                mMap = new Map(mLandmark.getString("mapId"));
            }else{
                mMap = new Map(mapId);
            }
        }
        setupActivity();
        // bindContents may finish the activity when no map can be found, but onCreate still
        // carries on to the view lookup below.
        bindContents();
        
        webView = (WebView) findViewById(R.id.qmWebViewWebView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a map nothing loads; bindContents has already shown a toast and called finish.
        if(isMapObjectAvailable()){
            if (!new File(pathFile).exists()) {
                downloadMap();
            } else if (Globals.CUSTOM.INTERACTIVE_MAP_DOWNLOAD_NEW_IND && new File(pathFile).exists()) {
                // check if we are online
                if (!Globals.isOnline(this)) {
                    setMapToWebview();
                } else {
                    downloadMap();
                }
            } else {
                setMapToWebview();
            }
        }
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        webView = (WebView) findViewById(R.id.qmWebViewWebView);
        mProgressMapDownload = (ProgressBar) findViewById(R.id.progressDownload);
    }

    private String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    protected void downloadMap() {
        // Both indicators stay visible until the handler gets message 3 or any other code but 5.
        mProgressMapDownload.setVisibility(View.VISIBLE);
        setLoadingProgressBarVisible(true);

        // The handler is created on the thread calling downloadMap, so download messages are
        // handled there. Any message code other than the two below counts as a failure.
        Handler mapDownloaderHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 3:
                        // map downloaded
                        setMapToWebview();
                        ActivityUtility.showShortToastMessage(InteractiveMapsDetailsActivity.this,
                                L.getString(L.ALERT_MAP_LOADED, "Map Loaded"));
                        setLoadingProgressBarVisible(false);
                        mProgressMapDownload.setVisibility(View.GONE);
                        break;
                    case 5:
                        // download progress update
                        Integer progressPercentage = (Integer) msg.obj;
                        setMapDownloadProgress(progressPercentage);
                        break;
                    default:
                        ActivityUtility.showShortToastMessage(InteractiveMapsDetailsActivity.this,
                                L.getString(InteractiveMapsDetailsActivity.this,
                                L.ALERT_MAP_DOWNLOAD_ERROR_MESSAGE, R.string.ALERT_MAP_DOWNLOAD_ERROR_MESSAGE));
                        setLoadingProgressBarVisible(false);
                        mProgressMapDownload.setVisibility(View.GONE);
                        break;
                }
            }

        };
        InteractiveMapDownloader mapDownloader = new InteractiveMapDownloader(this,
                mapDownloaderHandler);
        mapDownloader.downloadInteractiveMap(mMap);
    }

    private void setMapToWebview() {
        // The page loads from local storage, so pathFile must already hold an absolute path from
        // bindContents.
        webView.loadUrl("file://" + pathFile);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The loading bar stays visible for each progress report below 100 and is hidden
                // at 100.
                if (progress < 100) {
                    setLoadingProgressBarVisible(true);
                } else {
                    setLoadingProgressBarVisible(false);
                }
            }

            // A console message from the page does not reload the map file. The counter starts at
            // 0 and rises by one on each message up to 100, and each of those messages scrolls to
            // the selected exhibitor's landmarks. On the 101st message it finds the counter at
            // 100, only hides the progress bar and resets it to 0, so the cycle starts again.
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.d("MyApplication", message + " -- From line " + lineNumber + " of "
                        + sourceID);
                super.onConsoleMessage(message, lineNumber, sourceID);
                if (nbErrorLoadingMaxTemp < nbErrorLoadingMax) {
                    nbErrorLoadingMaxTemp++;
                    setLoadingProgressBarVisible(false);
                    // only scroll when an exhibitor has been selected
                    if (mDetailObject != null) {
                        // The selected exhibitor can have several landmarks on the map; each row
                        // of the cursor is passed to showLandmark in turn.
                        Cursor cursor = Landmark.getLandmarkByTableAndId("Exhibitor", mDetailObject.getString("exhibitorId"));
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            for (int i = 0; i < cursor.getCount(); i++) {
                                Landmark point = new Landmark(cursor);
                                showLandmark(point);
                                cursor.moveToNext();
                            }
                        }
                        cursor.close();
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
        webView.getSettings().setUseWideViewPort(true);
        // JavaScript must be on for the javascript: URLs that showLandmark sends to the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);

    }

    /**
     * Posts a javascript: URL that calls the page's scrollToElement with the landmark's map
     * reference ID inside single quotes, so the page has to define that function.
     */
    private void showLandmark(final Landmark landmark) {
        mHandler.post(new Runnable() {
            public void run() {
                // Posting through mHandler keeps the WebView call on the handler's thread even
                // when this runs from a WebView callback.
                webView.loadUrl("javascript:scrollToElement('"
                        + landmark.getLandmarkMapReferenceId() + "');");
            }
        });

    }

    private void setMapDownloadProgress(int newProgress) {
    	// cap the displayed progress at 99%
    	int displayedPercent = newProgress;
    	// A report of 100 or more shows as 99, so a full bar never appears while the download is
    	// still going; the bar is hidden by the completion or failure message instead.
    	if(displayedPercent  > 99){
    		displayedPercent = 99;
    	}
        mProgressMapDownload.setProgress(displayedPercent);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    	// A map missing from the extras, or one whose record no longer exists, is replaced by the
    	// active map before giving up.
    	if(!isMapObjectAvailable()){
    		 mMap = Map.getActiveMap();
    	}
        if(isMapObjectAvailable()){
            setUpActivityTitle();
            // The HTML path depends on the map record and this context; onStart checks it on disk
            // to choose between downloading and loading.
            pathFile = mMap.getMapHTMLFilePathName(this);
            pathImage = mMap.getMapImageFilePathName(this);
        }else{
        	ActivityUtility.showShortToastMessage(this, "No Map to load. Check back later after an update.");
            finish();
        }
        
    }
    
    private boolean isMapObjectAvailable(){
        return mMap != null && mMap.exists();
    }
    
    private void setUpActivityTitle() {
        String mapName = mMap.getString("name");
        if (!TextUtils.isEmpty(mapName)) {
            this.setTitle(mapName);
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled searches leave the current exhibitor and landmark unchanged.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case REQUEST_LANDMARK_SEARCH:
				// The search result carries the landmark row in "ID" and the exhibitor in
				// "activeRecordObjectID"; the older records are invalidated before being replaced.
				long landmarkRecordId = data.getExtras().getLong("ID");
				long exhibitorId = data.getExtras().getLong("activeRecordObjectID");
				if(mDetailObject != null)
					mDetailObject.invalidate();
				mDetailObject = new Exhibitor(exhibitorId);
				if(mLandmark != null)
					mLandmark.invalidate();
				mLandmark = new Landmark(landmarkRecordId);
				// Scrolls at once to the chosen landmark; the new mDetailObject also drives
				// scrolling on later console messages.
				showLandmark(mLandmark);
				break;
			}
		}
	}

    @Override
    protected void launchSearchView() {
        Bundle parameters = new Bundle();	
		// Flags the search screen to return a result rather than go on, so onActivityResult gets
		// the chosen landmark under REQUEST_LANDMARK_SEARCH.
		parameters.putBoolean("activityIsCalledForReturn",
				true);
		parameters.putString("component_name_analytics_override", 
        		"Search");
		
    	this.launchDetailsActivityForResult(this,
				parameters,
				"ExhibitorLandmarkSearch",
				REQUEST_LANDMARK_SEARCH);
    }

    @Override
    public void refresh() {
    }

     private void handleLandmarksSelect(String landmarkId, String tableReference, String tableId) {

        // Table names match without regard to case; only an exhibitor landmark opens a screen,
        // after its exhibitor ID is turned into a row ID for ExhibitorDetails.
        if (tableReference.equalsIgnoreCase(Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())) {
            Bundle qParams = new Bundle();
            qParams.putLong("ID",
            		Exhibitor.getIdForExhibitorWithExhibitorId(tableId));
            try {
                // Any exception while launching is printed, so the user stays on the map.
                this.launchDetailsActivity(qParams, "ExhibitorDetails");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tableReference.equalsIgnoreCase(Database.TABLES_INFO.TABLES.Sponsors.getObjectName())) {
            // Sponsor landmarks are not handled
        } else if (tableReference.equalsIgnoreCase(Database.TABLES_INFO.TABLES.InfoBooths.getObjectName())) {
            // InfoBooth landmarks are not handled
        } else if (tableReference.equalsIgnoreCase(Database.TABLES_INFO.TABLES.Events.toString())) {
            // Event landmarks are not handled
        }
    }

   
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // Releases the map and the selected exhibitor records held by this activity.
        if(mMap != null)
    		mMap.invalidate();
    	if(mDetailObject != null)
    		mDetailObject.invalidate();
    }

    private class BoothNumberViewClient extends WebViewClient {

        // The booth reference is taken from the host part of the clicked URL
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri loadedURI = Uri.parse(url);
            String boothId = loadedURI.getHost();
            Log.d(LOG_TAG, "exhibitor clicked has id: " + boothId);
            // Links with no host, or only whitespace, are ignored, yet they are still blocked by
            // the return below.
            if (boothId != null && !TextUtils.isEmpty(boothId.trim())) {
                String landmarkId = Landmark
                        .getLandmarkIdFromLandmarkMapReferenceId(boothId);
                String tableReference = Landmark
                        .getLandmarkTableReferenceFromLandmarkMapReferenceId(boothId);
                String tableId = Landmark
                        .getLandmarkTableIdFromLandmarkMapReferenceId(boothId);
                handleLandmarksSelect(landmarkId, tableReference, tableId);
            }
            // Always returning true keeps the WebView from navigating away from the map, whatever
            // link was clicked.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url,
                Bitmap favicon) {
            Log.d(LOG_TAG, "center map");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the loading bar even if progress never reached 100.
            setLoadingProgressBarVisible(false);
            // Every landmark with the same tableReference and tableId as mLandmark gets a scroll
            // call, posted in cursor order. An item with several booths therefore issues several
            // scrolls.
            if (null != mLandmark) {
                Log.d(LOG_TAG, "center booth");
                Cursor cursor = Landmark.getLandmarkByTableAndId(
                		mLandmark.getString("tableReference"), mLandmark
                                .getString("tableId"));
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        Landmark point = new Landmark(cursor);
                        showLandmark(point);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

}
