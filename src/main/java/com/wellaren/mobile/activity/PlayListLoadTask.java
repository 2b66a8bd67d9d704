/*
 * Loads the playlist screen's items in the background and binds them to its list. The items
 * fetched depend on the static PlayListActivity.type, and the shared appContext.feedItems and
 * feedMap are replaced or updated. onPreExecute hides the empty view and shows progress;
 * onPostExecute builds a new adapter, shows the no-items text when the list is empty, and hides
 * progress.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;
import android.view.View;

import com.wellaren.mobile.adapter.PlaylistAdapter;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

import java.util.Hashtable;
import java.util.List;

final class PlayListLoadTask extends AsyncTask<Void, Void, Void> {
	private PlayListActivity activity;

	PlayListLoadTask(PlayListActivity activity) {
		this.activity = activity;
	}

	private Void loadData() {
		try {
			switch (PlayListActivity.type) {
			case PlayList:
				activity.appContext.feedItems = activity.appContext.dataManager.getPlayListItems();
				break;
			case Podcast:
				activity.appContext.feedItems = activity.appContext.dataManager.getPodcastFeedItems();
				break;
			}

			List<Feed> feeds = activity.appContext.dataManager.getFeeds();

			// Update FeedMap
			if (activity.appContext.feedMap == null) {
				activity.appContext.feedMap = new Hashtable<>();
			}
			if (feeds != null) {
				for (Feed feed : feeds) {
					activity.appContext.feedMap.put(feed.getFeedId(), feed);
				}
			} else {
				activity.appContext.feedMap.clear();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	@Override
	protected final Void doInBackground(Void... args) {
		return loadData();
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);

		try {
			activity.adapter = new PlaylistAdapter(activity, activity.appContext.feedItems);
			activity.listView.setAdapter(activity.adapter);
			// The adapter was just created, so isEmpty decides: with no items, the empty view
			// hidden in onPreExecute is shown again with the no-items text.
			if (activity.adapter == null || activity.adapter.isEmpty()) {
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.emptyView.setText(activity.getString(R.string.no_items));
			}
			activity.updateTitle();
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
			PlayListActivity.hideProgress(activity);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.emptyView.setVisibility(View.GONE);
		PlayListActivity.showProgress(activity);
	}
}
