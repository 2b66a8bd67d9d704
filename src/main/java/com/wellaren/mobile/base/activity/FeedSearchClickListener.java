/*
 * Forwards any click on the view it is attached to to the feed activity's onSearchRequested,
 * ignoring the clicked view.
 */
package com.wellaren.mobile.base.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class FeedSearchClickListener implements OnClickListener {
    
    private BaseFeedActivity activity;

    FeedSearchClickListener(BaseFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        this.activity.onSearchRequested();        
    }
}
