/*
 * Persists a feed item that PlayListActivity has already marked deleted, refreshes its feed's
 * count, then removes the item from the playlist adapter on the UI thread. Like the other playlist
 * tasks, it raises the activity's progressCount before running and lowers it afterwards, hiding
 * the title progress bar when the count reaches zero.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

final class DeleteFeedItemTask extends AsyncTask {

	private PlayListActivity activity;

	public DeleteFeedItemTask(PlayListActivity activity, FeedItem item) {
		this.activity = activity;
		this.item = item;
	}

	private FeedItem item;

	//#region 方法
	private Void deleteItem() {
		try {
			// Saves the item with the deleted flag the caller set, then recounts the feed it
			// belongs to. A failure in either step is logged, and the adapter removal still
			// happens.
			activity.appContext.dataManager.updateFeedItem(item);
			activity.appContext.dataManager.updateFeedCount(item.getFeed().getFeedId());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return null;
	}

	//#endregion

	@Override
	protected final Object doInBackground(Object[] params) {
		return deleteItem();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			activity.adapter.remove(item);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		activity.updateTitle();
		try {
			activity.progressCount--;
			// Same rule as in ClearPlayListTask: the bar hides only when no playlist task is left,
			// and the count is put back to 0.
			if (activity.progressCount <= 0) {
				ProgressBar progress = (ProgressBar) activity.findViewById(R.id.title_progress);
				progress.setVisibility(ProgressBar.GONE);
				activity.progressCount = 0;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	protected final void onPreExecute() {

		super.onPreExecute();
		try {
			activity.progressCount += 1;
			ProgressBar progress = (ProgressBar) activity.findViewById(R.id.title_progress);
			progress.setVisibility(ProgressBar.VISIBLE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
