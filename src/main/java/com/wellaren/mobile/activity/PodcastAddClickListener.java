/*
 * Click handler that starts a FeedItemQueueTask for the activity's current item, passing the
 * clicked view along; exceptions from starting it are logged.
 */
package com.wellaren.mobile.activity;

import android.view.View;

import com.wellaren.mobile.util.ErrorLogger;

final class PodcastAddClickListener implements View.OnClickListener {

	private FeedItemDetailActivity activity;

	PodcastAddClickListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
    	try {
    		new FeedItemQueueTask(this.activity, v, this.activity.feedItem).execute();
		} catch (Exception ex1) {
			try {
				ErrorLogger.log(ex1);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}
}
