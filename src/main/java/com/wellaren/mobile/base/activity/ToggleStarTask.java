/*
 * Flips the star flag of one item in the background, both on the object and in the data manager by
 * item id, then redraws the list and updates the title. A null item is skipped, and errors are
 * logged. Progress is shown before and hidden after.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;

final class ToggleStarTask extends AsyncTask<Void, Void, Void>
{

    public ToggleStarTask(BaseFeedItemActivity activity, FeedItem feedItem)
    {
        super();

        this.activity = activity;
        this.feedItem = feedItem;
    }

    private Void toggleStar()
    {
        try
        {
            if (feedItem != null)
            {
                // The item object is updated before the store call, so the redraw shows the new
                // flag. Unlike the read toggle, no feed count is recalculated.
                if (feedItem.getIsStar())
                {
                    // Unstar
                    feedItem.setIsStar(false);
                    activity.appContext.dataManager.setItemStar(feedItem.getFeedItemId().intValue(), false);
                }
                else
                {
                    // Star
                    feedItem.setIsStar(true);
                    activity.appContext.dataManager.setItemStar(feedItem.getFeedItemId().intValue(), true);
                }
            }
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
        return toggleStar();
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        this.activity.adapter.notifyDataSetChanged();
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
