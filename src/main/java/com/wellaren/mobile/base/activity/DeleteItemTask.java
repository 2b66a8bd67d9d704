/*
 * Deletes one feed item in the background, then removes it from the activity's adapter and updates
 * the title. The background step also recalculates the owning feed's counts; errors at either
 * stage are logged, not thrown.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;

final class DeleteItemTask extends AsyncTask<Void, Void, Void>
{

    public DeleteItemTask(BaseFeedItemActivity activity, FeedItem feedItem)
    {
        super();

        this.activity = activity;
        this.feedItem = feedItem;
    }

    private Void deleteItem()
    {
        try
        {
            activity.appContext.dataManager.deleteItem(feedItem);
            // The recount runs after the delete and uses the item's feed id, so the stored counts
            // no longer include the removed item.
            activity.appContext.dataManager.updateFeedCount(feedItem.getFeed().getFeedId().intValue());
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return null;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return deleteItem();
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        try
        {
            // Runs on the UI thread, where adapter changes have to be made.
            this.activity.adapter.remove(feedItem);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        this.activity.updateTitle();

        this.activity.hideProgress();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        this.activity.showProgress();
    }

    private BaseFeedItemActivity activity;
    private FeedItem feedItem;
}
