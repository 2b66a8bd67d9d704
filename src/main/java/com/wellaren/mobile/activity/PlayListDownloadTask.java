/*
 * Toggles whether a playlist item's enclosure is pending download. The change is written to the
 * item and the data manager off the UI thread, then the list and title are refreshed. Progress is
 * shown around the work, and a hint toast appears when the item ends up pending.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

final class PlayListDownloadTask extends AsyncTask<Void, Void, Void> {
	private PlayListActivity activity;
	private FeedItem feedItem;

	public PlayListDownloadTask(PlayListActivity activity, FeedItem feedItem){
		this.activity = activity;
		this.feedItem = feedItem;
	}

	private Void toggleDownload() {
		try{
			// Download if non completed
			if (this.feedItem != null && this.feedItem.getEnclosureStatus() != EnclosureStatusEnum.DownloadCompleted) {
				// Remove Download
				if (this.feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
					// Pending goes back to None, and any other state short of completed becomes
					// DownloadPending; a completed download or a null item is left unchanged.
					this.feedItem.setEnclosureStatus(EnclosureStatusEnum.None);
					this.activity.appContext.dataManager.updateEnclosureStatus(this.feedItem.getFeedItemId(), EnclosureStatusEnum.None);
				} else {
					this.feedItem.setEnclosureStatus(EnclosureStatusEnum.DownloadPending);
					this.activity.appContext.dataManager.updateEnclosureStatus(this.feedItem.getFeedItemId(), EnclosureStatusEnum.DownloadPending);
				}
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		
		return null;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return this.toggleDownload();
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		activity.adapter.notifyDataSetChanged();
		this.activity.updateTitle();
		
		// The status read here is the one set in the background step, because onPostExecute runs
		// after doInBackground returns.
		if (this.feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
			Toast.makeText(this.activity.appContext, R.string.download_podcast_hint, Toast.LENGTH_LONG).show();
		}

		PlayListActivity.hideProgress(activity);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		PlayListActivity.showProgress(activity);
	}
}
