/*
 * Clears a feed's items off the UI thread, showing progress meanwhile and refreshing the activity
 * when done. The feed arrives as the first execute argument; its counts are zeroed in memory and
 * the data manager clears it by id only when it still has items.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.util.ErrorLogger;

final class ClearFeedTask extends AsyncTask<Feed, Integer, Integer>
{

    ClearFeedTask(BaseFeedActivity activity)
    {
        super();
        
        this.activity = activity;
    }

    private Integer clearFeed(Feed... params)
    {
        Feed feed = params[0];

        try
        {
            // When both counts are already zero the data manager is not called, so an empty feed
            // is left as it is.
            if (feed.getTotalCount() > 0 || feed.getUnreadCount() > 0)
            {
                feed.setTotalCount(0);
                feed.setUnreadCount(0);
                activity.appContext.dataManager.clearFeed(feed.getFeedId().intValue());
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return feed.getFeedId();
    }

    @Override
    protected Integer doInBackground(Feed... params)
    {
        return clearFeed(params);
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
