/*
 * Flips the read flag of the item at a list position, given as the first execute argument, both on
 * the item and in the data manager. It then recalculates that item's feed counts. Afterwards the
 * list is redrawn and the title updated; progress is shown before and hidden after.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;

final class ToggleReadTask extends AsyncTask<Integer, Void, Void>
{

    ToggleReadTask(BaseFeedItemActivity activity)
    {
        super();

        this.activity = activity;
    }

    private Void toggleRead(Integer... params)
    {
        try
        {
            // The Integer argument is unboxed here. When getFeedItem returns null for the
            // position, nothing changes.
            int position = params[0];
            FeedItem item = activity.getFeedItem(position);
            if (item != null)
            {
                if (item.getIsRead())
                {
                    // Mark as unread
                    item.setIsRead(false);
                    activity.appContext.dataManager.setItemRead(item, false);                    
                }
                else
                {
                    // Mark as read
                    item.setIsRead(true);
                    activity.appContext.dataManager.setItemRead(item, true);
                }

                // The recount runs after either direction, so the feed's stored counts match the
                // new flag.
                activity.appContext.dataManager.updateFeedCount(item.getFeed().getFeedId().intValue());
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return null;
    }

    @Override
    protected Void doInBackground(Integer... params)
    {
        return toggleRead(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        this.activity.adapter.notifyDataSetChanged();
        this.activity.updateTitle();

        activity.hideProgress();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        this.activity.showProgress();
    }

    private BaseFeedItemActivity activity;
}
