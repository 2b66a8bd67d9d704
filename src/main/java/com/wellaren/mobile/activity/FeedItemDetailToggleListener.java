/*
 * Shows or hides the gallery on each click by flipping the activity's galleryShown flag and then
 * asking the activity to update the gallery's visibility; failures are only logged.
 */
package com.wellaren.mobile.activity;

import android.view.View;

import com.wellaren.mobile.util.ErrorLogger;

final class FeedItemDetailToggleListener implements View.OnClickListener {
	private FeedItemDetailActivity activity;

	FeedItemDetailToggleListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		try {
			activity.galleryShown = !activity.galleryShown;
			activity.updateGalleryVisibility();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
