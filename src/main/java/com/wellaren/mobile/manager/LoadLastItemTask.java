/*
 * Restores the last played feed item without blocking the UI thread. doInBackground reads the
 * stored item id and loads the item through the data manager. onPostExecute then runs on the UI
 * thread and hands the loaded item to the playback manager's selectItem. Failures in either step
 * are logged.
 */
package com.wellaren.mobile.manager;

import android.os.AsyncTask;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;

final class LoadLastItemTask extends AsyncTask<Void, Void, Void> {
    private MediaPlaybackManager playback;
    private FeedItem loadedItem;

    LoadLastItemTask(MediaPlaybackManager playback) {
        this.playback = playback;
    }

    private Void loadItem() {
        try {
            int feedItemId = playback.context.preferences.getLastPlayedFeedItemId();
            // Skips the load when an item is already selected or no id was stored, so loadedItem
            // stays null and onPostExecute does nothing.
            if (playback.currentItem != null || feedItemId == -1)
                return null;

            loadedItem = playback.context.dataManager.getFeedItem(feedItemId);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return loadItem();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        try {
            if (loadedItem != null)
                playback.selectItem(loadedItem);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
