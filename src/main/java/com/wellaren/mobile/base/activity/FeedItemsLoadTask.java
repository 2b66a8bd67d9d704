/*
 * Reloads the item list for the activity's current tab off the main thread and then updates its
 * views. Before querying, items flagged for update are written back through the data manager, so
 * pending changes reach storage before appContext.feedItems is replaced. The background step also
 * refreshes the shared feedMap keyed by feed id. Back on the main thread, the activity rebuilds
 * its adapter, merges or attaches it, shows an empty message or a hint, and hides the progress
 * indicator shown at the start.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.FlagEnum;
import com.wellaren.mobile.manager.LayoutMode;
import com.goseven.de.technews.blog.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

final class FeedItemsLoadTask extends AsyncTask<Void, Integer, Void>
{
    /**
     * The task reads the tab type, feed id and search keyword from this activity and writes the
     * shared appContext fields it holds.
     */
    private BaseFeedItemActivity activity;
    
    FeedItemsLoadTask(BaseFeedItemActivity activity){
        super();
        this.activity = activity;
    }
    
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Runs on the main thread before the background work; the empty message stays hidden while
		// loading.
		this.activity.emptyView.setVisibility(View.GONE);
		this.activity.showProgress();
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Void doInBackground(Void... params) {
		
	    // Each flagged item has its flag reset to None as it is collected, so it is sent only
	    // once; the list passed on may be empty.
	    if (this.activity.appContext.feedItems != null) {
			List<FeedItem> updatedItems = new ArrayList<FeedItem>();
			for (FeedItem item : this.activity.appContext.feedItems) {
				if (item.getFlag() == FlagEnum.Update) {
					updatedItems.add(item);
					item.setFlag(FlagEnum.None);
				}
			}
			this.activity.appContext.dataManager.updateFeedItems(updatedItems);
		}

	    // Chooses the query by tab: Source uses the activity's feedId and Search its
	    // searchKeyword. Any other tab type leaves feedItems as it was.
	    switch (this.activity.tabType) {
            case All:
                this.activity.appContext.feedItems = this.activity.appContext.dataManager.getAllFeedItems();
                break;
            case Latest:
                this.activity.appContext.feedItems = this.activity.appContext.dataManager.getLatestFeedItems();
                break;
            case Unread:
                this.activity.appContext.feedItems = this.activity.appContext.dataManager.getUnreadFeedItems();
                break;
            case Star:
                this.activity.appContext.feedItems = this.activity.appContext.dataManager.getStarredFeedItems();
                break;
            case Source:
                this.activity.appContext.feedItems = this.activity.appContext.dataManager.getFeedItemsByFeed(this.activity.feedId);
                break;
            case Podcast:
                this.activity.appContext.feedItems = this.activity.appContext.dataManager.getPodcastFeedItems();
                break;
            case Search:
                this.activity.appContext.feedItems = this.activity.appContext.dataManager.searchFeedItems(this.activity.searchKeyword);
                break;
            default:
                break;
        }

		List<Feed> feeds = this.activity.appContext.dataManager.getFeeds();
		// The map is created on first use; entries are added or replaced by feed id and not
		// removed here, except that a null feed list clears it.
		if (this.activity.appContext.feedMap == null) {
			this.activity.appContext.feedMap = new Hashtable<>();
		}
		if (feeds != null) {
			for (Feed feed : feeds) {
				this.activity.appContext.feedMap.put(feed.getFeedId(), feed);
			}
		} else {
			this.activity.appContext.feedMap.clear();
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);

		ItemListState state = this.activity.rebuildAdapter();
        
        if (state != null && this.activity.adapter != null){
            // A mergeResult of 2 attaches the adapter to whichever view matches the current
            // layout mode. A result of 1 adds state.items, then removes state.removedItems.
            if (state.mergeResult == 2){
                if (activity.appContext.preferences.getFeedItemDisplayMode() == LayoutMode.Grid) {
                    activity.gridView.setAdapter(this.activity.adapter);
                } else {
                    activity.listView.setAdapter(this.activity.adapter);
                }
            }else if (state.mergeResult == 1){
                for (FeedItem fitem : state.items) {
                    this.activity.adapter.add(fitem);
                }
                for (FeedItem fitem : state.removedItems) {
                    this.activity.adapter.remove(fitem);
                }
            }
        }

		// A null adapter counts as empty and shows the no-items text.
		if (this.activity.adapter == null || this.activity.adapter.isEmpty()) {
			this.activity.emptyView.setVisibility(View.VISIBLE);
			this.activity.emptyView.setText(this.activity.getString(R.string.no_items));
        } else {
            if (this.activity.appContext.preferences.isAutoHideRead()) {
                // Show a toast indicating that there are read items and they are hidden
                Toast.makeText(activity, R.string.read_hidden_hint, Toast.LENGTH_LONG).show();
            }
        }

		// Title and adapter are refreshed before the progress indicator shown in onPreExecute is
		// hidden.
		this.activity.updateTitle();
		this.activity.refreshAdapter();
		this.activity.hideProgress();
	}
}
