/*
 * Runs in three steps across threads: onPreExecute shows the activity's progress, doInBackground
 * deletes through the data manager, and onPostExecute finishes or refreshes the activity before
 * hiding the progress.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.context.ItemFilter;
import com.wellaren.mobile.util.ErrorLogger;

/**
 * Deletes the unstarred items of appContext.feedItems (menu "delete all").
 */
final class DeleteAllItemsTask extends AsyncTask<Void, Void, Void>
{

    DeleteAllItemsTask(BaseFeedItemActivity activity)
    {
        super();
        this.activity = activity;

    }

    private Void deleteAllItems()
    {
        try
        {
            // Reads the shared appContext.feedItems, so whatever list the last loader stored there
            // decides which rows go.
            activity.appContext.dataManager.deleteUnstarredItems(activity.appContext.feedItems);
        }
        catch (Exception ex)
        {
            // Logged, not rethrown, so onPostExecute still runs and the progress is hidden.
            ErrorLogger.log(ex);
        }

        return null;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return deleteAllItems();
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);

        // Search and Source tabs close the activity instead of refreshing the list.
        if (this.activity.tabType == ItemFilter.Search || this.activity.tabType == ItemFilter.Source)
        {
            this.activity.finish();
        }
        else
        {
            activity.refresh();
        }
        
        // This runs on both paths, so the dialog is dismissed even after finish().
        this.activity.hideProgress();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.showProgress();
    }

    /**
     * Set once by the constructor; the task keeps the activity reachable until it ends.
     */
    private BaseFeedItemActivity activity;
}
