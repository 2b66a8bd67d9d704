/*
 * Handles the next button on the playlist screen. It finds the current item's position in the
 * activity's adapter by matching feed item ids, then passes that position to playNext, which plays
 * the next downloaded item after it. Errors are logged.
 */
package com.wellaren.mobile.manager;

import android.view.View;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;

final class NextClickListener implements View.OnClickListener {

    private MediaPlaybackManager playback;

    NextClickListener(MediaPlaybackManager playbackManager) {
        playback = playbackManager;
    }

    public final void onClick(View v) {
        try {
            // Stays -1 when there is no activity or adapter, or when the current item is not in
            // the adapter; playNext returns without doing anything for -1.
            int currentIndex = -1;
            if (playback.activity != null && playback.activity.adapter != null) {
                int count = playback.activity.adapter.getCount();
                for (int i = 0; i < count; i++) {
                    FeedItem feedItem = (FeedItem) playback.activity.adapter.getItem(i);
                    if (playback.currentItem.getFeedItemId().equals(feedItem.getFeedItemId())) {
                        currentIndex = i;
                        break;
                    }
                }
            }
            playback.playNext(currentIndex);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
