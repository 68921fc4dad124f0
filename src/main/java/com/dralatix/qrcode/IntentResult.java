/* Stand-in for the scan result of the barcode-scanner app's client (not part of the app; the role of ZXing's
 * IntentResult, not that library's code): the text the scanned code holds. */
package com.dralatix.qrcode;

public class IntentResult {

	/**
	 * The scanned text, or null when the result held none.
	 */
	private final String mContents;

	/**
	 * Package-private: only IntentIntegrator.parseActivityResult builds results.
	 */
	IntentResult(String contents) {
		mContents = contents;
	}

	public String getContents() {
		return mContents;
	}
}
