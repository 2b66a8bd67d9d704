/*
 * Routes taps on the playlist screen by the shared PlayListActivity.type. In picker mode a
 * background task toggles the item's membership; in playlist mode the item goes to the shared
 * playback manager.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.manager.MediaPlaybackManager;
import com.wellaren.mobile.util.ErrorLogger;

final class PlayListItemClickListener implements AdapterView.OnItemClickListener {

	private PlayListActivity activity;

	PlayListItemClickListener(PlayListActivity activity) {
		this.activity = activity;
	}

	/**
	 * In the podcast picker a tap ticks the item into or out of the playlist; in the playlist a
	 * tap selects the item and starts playing it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			FeedItem item = (FeedItem) activity.adapter.getItem(position);
			if (PlayListActivity.type == PlayListSourceType.Podcast) {
				new PlayListToggleTask(activity, item).execute();
			} else {
				MediaPlaybackManager playbackManager = activity.appContext.playerController;
				// Selected first, then started, so playback begins with the tapped item.
				playbackManager.selectItem(item);
				playbackManager.startPlayback();
			}
		} catch (Exception ex) {
			// Any failure is only logged, and the tap then does nothing further.
			ErrorLogger.log(ex);
		}
	}
}
