/*
 * Marks as read every unread item from a given list position to the end of the adapter, in a
 * single data-manager call, then redraws the list and updates the title. Progress is shown before
 * and hidden after.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

final class MarkItemsReadTask extends AsyncTask<Void, Void, Void>
{

    public MarkItemsReadTask(BaseFeedItemActivity activity, int position)
    {
        super();

        this.activity = activity;
        this.position = position;
    }

    private Void markItemsReadFrom()
    {
        try
        {
            List<FeedItem> items = new ArrayList<FeedItem>();
            // The end is the adapter count, read once before the loop. With 10 rows and position
            // 7, rows 7, 8 and 9 are checked. A position at or past the count sends an empty list.
            int count = activity.adapter.getCount();
            FeedItem item;
            for (int i = position; i < count; i++)
            {
                item = activity.getFeedItem(i);
                // Null items and items already read are skipped.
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
        return markItemsReadFrom();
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
