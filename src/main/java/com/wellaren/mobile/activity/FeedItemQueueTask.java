/*
 * Adds an item to the playlist or removes it off the UI thread, then updates the add/remove button
 * and tells the user. onPreExecute shows progress, doInBackground flips the item's queued flag and
 * stores it, and onPostExecute swaps the icon, shows toasts and hides progress. The FeedItem is
 * changed in place, so any other holder of the same object sees the new state.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

final class FeedItemQueueTask extends AsyncTask<Void, Void, Void> {
	private FeedItem feedItem;
	private FeedItemDetailActivity activity;
	private View view;

	public FeedItemQueueTask(FeedItemDetailActivity activity, View view, FeedItem feedItem) {
		this.activity = activity;
		this.feedItem = feedItem;
		this.view = view;
	}

	private Void toggleQueued() {
		try {
			// The in-memory flag is flipped first and the stored value is written from it, so both
			// agree unless the update throws.
			feedItem.setIsQueued(!feedItem.getIsQueued());
			activity.appContext.dataManager.updateQueued(feedItem, feedItem.getIsQueued());
			// Only a newly queued item whose enclosure has no status is marked DownloadPending;
			// removing an item leaves its status as it is.
			if (feedItem.getIsQueued() && feedItem.getEnclosureStatus() == EnclosureStatusEnum.None) {
				feedItem.setEnclosureStatus(EnclosureStatusEnum.DownloadPending);
				activity.appContext.dataManager.updateEnclosureStatus(feedItem.getFeedItemId(), EnclosureStatusEnum.DownloadPending);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	@Override
	protected final Void doInBackground(Void... args) {
		return toggleQueued();
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// The button is looked up inside the view passed to the constructor, so the caller
			// decides which page's button changes.
			ImageButton imageButton = (ImageButton) view.findViewById(R.id.feeditem_detail_podcast_add);
			if (feedItem.getIsQueued()) {
				imageButton.setImageResource(R.drawable.ic_media_remove);
			} else {
				imageButton.setImageResource(R.drawable.ic_media_add);
			}
			if (feedItem.getIsQueued()) {
				Toast.makeText(activity, R.string.playlist_added, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, R.string.playlist_removed, Toast.LENGTH_LONG).show();
			}
			// The hint appears whenever the status is DownloadPending, including when the item was
			// just removed but had been marked pending before.
			if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
				Toast.makeText(activity.appContext, R.string.download_podcast_hint, Toast.LENGTH_LONG).show();
			}
			activity.hideProgress();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showProgress();
	}
}
