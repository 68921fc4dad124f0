package com.dralatix.qrcode;

/**
 * The result of a scan by the barcode-scanner app: the text its code holds.
 */
public class IntentResult {

	private final String mContents;

	IntentResult(String contents) {
		mContents = contents;
	}

	public String getContents() {
		return mContents;
	}
}
