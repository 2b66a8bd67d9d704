// Stand-in for the AdMob SDK's com.google.ads.AdView (not on Maven Central):
// an empty view that shows nothing and loads nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
	}

	/** Shows nothing, so it takes no room from the screen it is placed in. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void loadAd(AdRequest request) {
		// No ad service: nothing is requested or shown.
	}
}
