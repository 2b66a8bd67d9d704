/*
 * Flips one item's enclosure download between pending and none, both in memory and through the
 * data manager, in the background. It then redraws the list, updates the title and shows the
 * podcast hint when a download was queued. A null item or a completed download is left unchanged.
 * Progress is shown before and hidden after.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

final class ToggleEnclosureDownloadTask extends AsyncTask<Void, Void, Void>
{

    public ToggleEnclosureDownloadTask(BaseFeedItemActivity activity, FeedItem feedItem)
    {
        super();

        this.activity = activity;
        this.feedItem = feedItem;
    }

    private Void toggleEnclosureDownload()
    {
        try
        {
            // Completed is never toggled. Pending becomes None, and any other status becomes
            // Pending.
            if (feedItem != null && feedItem.getEnclosureStatus() != EnclosureStatusEnum.DownloadCompleted)
            {
                // The in-memory status is set before the store call, so the redraw in
                // onPostExecute shows the new state.
                if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending)
                {
                    // Cancel pending download
                    feedItem.setEnclosureStatus(EnclosureStatusEnum.None);
                    activity.appContext.dataManager.updateEnclosureStatus(feedItem.getFeedItemId(), EnclosureStatusEnum.None);
                }
                else
                {
                    // Add new download
                    feedItem.setEnclosureStatus(EnclosureStatusEnum.DownloadPending);
                    activity.appContext.dataManager.updateEnclosureStatus(feedItem.getFeedItemId(), EnclosureStatusEnum.DownloadPending);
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
        return toggleEnclosureDownload();
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.updateTitle();

        // The podcast hint appears only when this run queued a download; a cancel or a completed
        // item shows no hint.
        if(feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
            Toast.makeText(activity.appContext, R.string.download_podcast_hint, Toast.LENGTH_LONG).show();    
        }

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
