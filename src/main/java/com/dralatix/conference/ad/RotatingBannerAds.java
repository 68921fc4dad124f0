/* Stand-in for the rotating banner ads (not part of the app): no ads are served, so the banner view stays
 * hidden and rotating does nothing. */
package com.dralatix.conference.ad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class RotatingBannerAds {

	/**
	 * The only effect is hiding the banner view; startRotate and stopRotate change nothing, so it
	 * stays hidden.
	 */
	public RotatingBannerAds(Context context, ImageView bannerView, boolean rotate, Object unused) {
		bannerView.setVisibility(View.GONE);
	}

	public void startRotate() {
	}

	public void stopRotate() {
	}
}
