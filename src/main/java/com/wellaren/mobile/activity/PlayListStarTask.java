/*
 * Flips an item's star from the playlist screen in the background, storing the new value through
 * the data manager, then refreshes the list and the title while progress is shown.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;

final class PlayListStarTask extends AsyncTask<Void, Void, Void> {
	private FeedItem feedItem;
	private PlayListActivity activity;

	public PlayListStarTask(PlayListActivity activity, FeedItem feedItem) {
		this.activity = activity;
		this.feedItem = feedItem;
	}

	/**
	 * Same toggle as on the detail screen. A null item is skipped and
	 * errors are only logged.
	 */
	private Void toggleStar() {
		try {
			if (feedItem != null) {
				if (feedItem.getIsStar()) {
					feedItem.setIsStar(false);
					activity.appContext.dataManager.setItemStar(feedItem.getFeedItemId(), false);
				} else {
					feedItem.setIsStar(true);
					activity.appContext.dataManager.setItemStar(feedItem.getFeedItemId(), true);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	@Override
	protected final Void doInBackground(Void... args) {
		return toggleStar();
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		// This runs even when the item was null or the write failed, so the rows and title are
		// redrawn in every case.
		activity.adapter.notifyDataSetChanged();		
		activity.updateTitle();
		PlayListActivity.hideProgress(activity);
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		PlayListActivity.showProgress(activity);
	}
}
