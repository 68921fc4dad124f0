/* Stand-in for the barcode-scanner app's client (not part of the app; the role of ZXing's IntentIntegrator,
 * not that library's code): asks the scanner app by intent to scan a QR code, and reads the "SCAN_RESULT"
 * of the result it sends back to the activity's onActivityResult. */
package com.dralatix.qrcode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

public class IntentIntegrator {

	/**
	 * Both the request and parseActivityResult use this code, which is how scan results are told
	 * apart from other requests' results.
	 */
	public static final int REQUEST_CODE = 49374;
	private static final String TAG = "IntentIntegrator";

	private final Activity mActivity;

	public IntentIntegrator(Activity activity) {
		mActivity = activity;
	}

	public void initiateScan() {
		// The action addresses the scanner app by intent; SCAN_MODE asks it for QR codes.
		Intent intent = new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_MODE", "QR_CODE_MODE");
		try {
			mActivity.startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// Without a scanner app the request is only logged, and onActivityResult gets no
			// result for it.
			Log.w(TAG, "no barcode scanner app installed");
		}
	}

	/** The scan's result, or null when the result is not a finished scan. */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled scan, a missing intent or another request's result all give null.
		if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || intent == null) {
			return null;
		}
		// The contents are null when the result carries no SCAN_RESULT extra.
		return new IntentResult(intent.getStringExtra("SCAN_RESULT"));
	}
}
