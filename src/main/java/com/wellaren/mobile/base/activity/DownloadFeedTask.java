/*
 * Sets every article of a feed to DownloadPending through the data manager in the background, then
 * refreshes the activity and shows a download hint toast. Progress is shown before the work starts
 * and hidden after it ends; errors are logged.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

final class DownloadFeedTask extends AsyncTask<Feed, Integer, Integer>
{

    DownloadFeedTask(BaseFeedActivity activity)
    {
        super();
        
        this.activity = activity;
    }

    private Integer downloadFeed(Feed... params)
    {
        Feed feed = params[0];

        try
        {
            // Only the status is written here; this task fetches nothing itself.
            activity.appContext.dataManager.setFeedArticleStatus(feed.getFeedId().intValue(), ArticleStatusEnum.DownloadPending);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        // The feed id is passed on to onPostExecute, which does not use it.
        return feed.getFeedId();
    }

    @Override
    protected Integer doInBackground(Feed... params)
    {
        return downloadFeed(params);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);
        activity.refresh();
        Toast.makeText(activity.appContext, R.string.download_article_hint, Toast.LENGTH_LONG).show();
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
