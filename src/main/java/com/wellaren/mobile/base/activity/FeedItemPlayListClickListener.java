/*
 * Opens PlayListActivity from a feed item screen when the view this listener is attached to is
 * clicked.
 */
package com.wellaren.mobile.base.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.wellaren.mobile.activity.PlayListActivity;

final class FeedItemPlayListClickListener implements OnClickListener {
    
    /**
     * The activity serves both as the Context for the Intent and as the one that starts it.
     */
    private BaseFeedItemActivity activity;

    FeedItemPlayListClickListener(BaseFeedItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Starts the playlist screen without a request code, so no result comes back.
        activity.startActivity(new Intent(activity, PlayListActivity.class));
    }

}
