/*
 * Connects the drag-and-drop list to the playlist: a drop reorders the adapter entries, then the
 * order is saved in the background.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;
import com.wellaren.mobile.view.TouchListView;

final class PlayListDropListener implements TouchListView.DropListener {

	private PlayListActivity activity;

	PlayListDropListener(PlayListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Moves the dragged item to where it was dropped. The adapter holds appContext.feedItems, so
	 * that list is reordered too, and PlayListUpdateTask saves it as the new playlist order.
	 */
	@Override
	public void drop(int from, int to) {
		try {
			FeedItem item = (FeedItem) activity.adapter.getItem(from);
			// Remove first, then insert at to: with from 1 and to 3 in A,B,C,D, removal leaves
			// A,C,D and B lands at index 3, giving A,C,D,B.
			activity.adapter.remove(item);
			activity.adapter.insert(item, to);
			new PlayListUpdateTask(activity).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
