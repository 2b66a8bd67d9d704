/*
 * Loads the feed list from the data manager off the UI thread and merges it into the activity's
 * feed adapter. On the first load it builds the adapter and sorts it. On later loads it updates
 * matching feeds in place by id, adds new ones, removes ones no longer returned, re-sorts and
 * notifies the list.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.wellaren.mobile.adapter.FeedAdapter;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

import java.util.ArrayList;
import java.util.List;

final class LoadFeedsTask extends AsyncTask<Void, Void, Void>
{

    LoadFeedsTask(BaseFeedActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // Runs off the UI thread; onPostExecute hands this load's own list to activity.feeds.
        feeds = activity.appContext.dataManager.getFeeds();
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);

        try
        {
            // The loaded list replaces the activity's list, and virtual feeds are then inserted
            // into that same list, so later id lookups in activity.feeds find them too.
            activity.feeds = feeds;
            // With nothing loaded, only the feed_empty text is set; an existing adapter is left as
            // it was.
            if (activity.feeds.size() == 0)
            {
                // Show no subscriptions
                TextView emptyView = (TextView) activity.findViewById(R.id.feed_empty);
                emptyView.setText(activity.getString(R.string.no_items));
            }
            else
            {
                if(activity.showVirtualFeeds) {
                    // Virtual feeds are put at the front, and only when showVirtualFeeds is set.
                    activity.feeds.addAll(0, activity.appContext.virtualFeedManager.getFeeds());
                }
                
                if (activity.feedAdapter == null)
                {
                    // Add Adapter
                    activity.feedAdapter = new FeedAdapter(activity, activity.feeds);
                    // Sorting before setListAdapter means the list is already in order when it is
                    // first attached.
                    BaseFeedActivity.sortFeeds(activity);
                    activity.setListAdapter(activity.feedAdapter);
                }
                else
                {
                    // Update feed and add new feeds
                    for (Feed feed : activity.feeds)
                    {
                        // Matching is by feed id. A feed already in the adapter takes the new
                        // values through applyChange, so its object and row are kept; any other
                        // feed is appended.
                        Feed oldFeed = BaseFeedActivity.findAdapterFeed(activity, feed.getFeedId().intValue());
                        if (oldFeed == null)
                        {
                            // Add
                            activity.feedAdapter.add(feed);
                        }
                        else
                        {
                            // Change
                            oldFeed.applyChange(feed);
                        }
                    }

                    // Delete old feeds
                    List<Feed> deleteFeeds = new ArrayList<Feed>();
                    // Rows to drop are collected first and removed after the scan, because
                    // removing inside the index loop would shift the later rows and change the
                    // count.
                    int count = activity.feedAdapter.getCount();
                    for (int i = 0; i < count; i++)
                    {
                        Feed feed = activity.feedAdapter.getItem(i);
                        // A row stays only if its id is still in activity.feeds, which includes
                        // the virtual feeds when they are shown.
                        if (BaseFeedActivity.findListFeed(activity.feeds, feed.getFeedId().intValue()) == null) {
                            deleteFeeds.add(feed);
                        }
                    }

                    for (Feed feed : deleteFeeds)
                    {
                        activity.feedAdapter.remove(feed);
                    }

                    BaseFeedActivity.sortFeeds(activity);
                    activity.feedAdapter.notifyDataSetChanged();
                }

                if (activity.feedAdapter == null || activity.feedAdapter.isEmpty())
                {
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.emptyView.setText(activity.getString(R.string.no_items));
                }
            }

            activity.updateTitle();
            activity.refreshList();
            BaseFeedActivity.hideProgress(activity);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // The empty view is hidden while loading and shown again only if the adapter ends up
        // empty.
        activity.emptyView.setVisibility(View.GONE);
        BaseFeedActivity.showProgress(activity);
    }

    private BaseFeedActivity activity;
    private List<Feed> feeds;
}
