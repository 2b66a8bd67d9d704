/*
 * Saves a feed item in the background. Then, on the UI thread, it drops the item from the shared
 * appContext.feedItems list and moves the detail activity's selection to a valid position. The
 * activity's showProgress and hideProgress bracket the work.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;

final class RemoveFeedItemTask extends AsyncTask {
	private FeedItemDetailActivity activity;

	public RemoveFeedItemTask(FeedItemDetailActivity activity, FeedItem item) {
		this.activity = activity;
		this.item = item;
	}

	private FeedItem item;

	//#region 方法
	private Void removeItem() {
		try {
			activity.appContext.dataManager.updateFeedItem(item);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return null;
	}

	//#endregion

	@Override
	protected final Object doInBackground(Object[] params) {
		return removeItem();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			activity.appContext.feedItems.remove(item);

			if (activity.appContext.feedItems.size() == 0) {
				activity.finish();
			}

			// Clamps currentPosition into 0 to size-1. Example: with three items and the last one
			// shown (position 2), removal leaves size 2 and the position becomes 1. With nothing
			// left, the position ends at 0, and finish has already been requested.
			if (activity.currentPosition >= activity.appContext.feedItems.size()) {
				activity.currentPosition = activity.appContext.feedItems.size() - 1;
			}

			if (activity.currentPosition < 0) {
				activity.currentPosition = 0;
			}

			activity.viewFlow.setSelection(activity.currentPosition);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		activity.hideProgress();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showProgress();
	}
}
