/*
 * Marks as read every unread item from a given list position back to the top, in a single
 * data-manager call, then redraws the list and updates the title. Progress is shown before and
 * hidden after.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

final class MarkItemsReadBackwardTask extends AsyncTask<Void, Void, Void>
{

    public MarkItemsReadBackwardTask(BaseFeedItemActivity activity, int position)
    {
        super();

        this.activity = activity;
        this.position = position;
    }

    private Void markItemsReadBackward()
    {
        try
        {
            List<FeedItem> items = new ArrayList<FeedItem>();
            FeedItem item;
            // Walks from position down to 0 inclusive, so position 4 visits 4, 3, 2, 1 and 0. A
            // negative position visits nothing, and an empty list is passed on.
            for (int i = position; i >= 0; i--)
            {
                item = activity.getFeedItem(i);
                // Null items and items already read are left out, so only real changes are sent.
                if (item != null && !item.getIsRead())
                {
                    items.add(item);
                }
            }

            activity.appContext.dataManager.markItemsRead(items);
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
        return markItemsReadBackward();
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        activity.adapter.notifyDataSetChanged();
        activity.updateTitle();

        activity.hideProgress();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.showProgress();
    }

    private BaseFeedItemActivity activity;
    private int position;
}
