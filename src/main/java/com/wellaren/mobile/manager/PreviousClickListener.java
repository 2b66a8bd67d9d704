/*
 * Click handler for the previous button. It turns the current item into its adapter index and
 * hands that index to MediaPlaybackManager.playPrevious; errors are logged and swallowed.
 */
package com.wellaren.mobile.manager;

import android.view.View;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;

final class PreviousClickListener implements View.OnClickListener {

    private MediaPlaybackManager playback;

    PreviousClickListener(MediaPlaybackManager playbackManager) {
        playback = playbackManager;
    }

    /**
     * Mirror of NextClickListener: finds the current item's position in the adapter by id and asks
     * the manager for the previous playable item; -1 makes playPrevious do nothing.
     */
    public final void onClick(View v) {
        try {
            // Stays -1 when the activity or its adapter is missing, or when the current id is not
            // in the list.
            int currentIndex = -1;
            if (playback.activity != null && playback.activity.adapter != null) {
                int count = playback.activity.adapter.getCount();
                for (int i = 0; i < count; i++) {
                    FeedItem feedItem = (FeedItem) playback.activity.adapter.getItem(i);
                    // Ids are compared with equals because they are objects; the first match ends
                    // the search.
                    if (playback.currentItem.getFeedItemId().equals(feedItem.getFeedItemId())) {
                        currentIndex = i;
                        break;
                    }
                }
            }
            playback.playPrevious(currentIndex);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
