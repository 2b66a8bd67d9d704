/*
 * Adds a playlist item to the queue or removes it, saving the flipped flag through the data
 * manager in the background, then confirms with toasts and refreshes the list. Queuing an item
 * whose enclosure status is None also moves it to DownloadPending in both the item and the data
 * manager.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

final class PlayListToggleTask extends AsyncTask<Void, Void, Void> {
	private PlayListActivity activity;
	private FeedItem feedItem;

	public PlayListToggleTask(PlayListActivity activity, FeedItem feedItem){
		this.activity = activity;
		this.feedItem = feedItem;
	}
	
	private Void toggleQueue() {
		try{
			this.feedItem.setIsQueued(!this.feedItem.getIsQueued());
			this.activity.appContext.dataManager.updateQueued(this.feedItem, this.feedItem.getIsQueued());
			// Example: an unqueued item with status None becomes queued and DownloadPending, while
			// removing an item from the queue leaves its status as it is.
			if (this.feedItem.getIsQueued() && this.feedItem.getEnclosureStatus() == EnclosureStatusEnum.None) {
				this.feedItem.setEnclosureStatus(EnclosureStatusEnum.DownloadPending);
				this.activity.appContext.dataManager.updateEnclosureStatus(this.feedItem.getFeedItemId(), EnclosureStatusEnum.DownloadPending);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		
		return null;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return this.toggleQueue();
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		try{
			if (this.feedItem.getIsQueued()) {
				Toast.makeText(activity, R.string.playlist_added, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, R.string.playlist_removed, Toast.LENGTH_LONG).show();
			}
			
			// This hint shows for any pending item, including one that was already pending before
			// this toggle.
			if (this.feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
				Toast.makeText(this.activity.appContext, R.string.download_podcast_hint, Toast.LENGTH_LONG).show();
			}
			activity.adapter.notifyDataSetChanged();
			
			PlayListActivity.hideProgress(activity);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		PlayListActivity.showProgress(activity);
	}
}
