/*
 * Forwards a click to the item activity's onSearchRequested, the same call the feed-list search
 * listener makes.
 */
package com.wellaren.mobile.base.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class SearchClickListener implements OnClickListener {
    
    private BaseFeedItemActivity activity;

    SearchClickListener(BaseFeedItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        this.activity.onSearchRequested();        
    }
}
