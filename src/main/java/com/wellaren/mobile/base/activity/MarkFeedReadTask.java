/*
 * Marks all items of one feed as read. In the background it zeroes the feed's in-memory unread
 * count and asks the data manager to mark the feed read by id, then it refreshes the activity.
 * Progress is shown before and hidden after; errors are logged.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.util.ErrorLogger;

final class MarkFeedReadTask extends AsyncTask<Feed, Integer, Integer>
{

    MarkFeedReadTask(BaseFeedActivity activity)
    {
        super();

        this.activity = activity;
    }

    private Integer markFeedRead(Feed... params)
    {
        Feed feed = params[0];

        try
        {
            feed.setUnreadCount(0);
            activity.appContext.dataManager.markFeedRead(feed.getFeedId().intValue());
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        // The returned id reaches onPostExecute, which ignores it.
        return feed.getFeedId();
    }

    @Override
    protected Integer doInBackground(Feed... params)
    {
        return markFeedRead(params);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);
        activity.refresh();
        BaseFeedActivity.hideProgress(activity);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        BaseFeedActivity.showProgress(activity);
    }

    private BaseFeedActivity activity;
}
