package com.wellaren.mobile.base.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class FeedItemSelectListener implements OnItemClickListener {
    
    private BaseFeedItemActivity activity;

    FeedItemSelectListener(BaseFeedItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position is passed on unchanged; the row id is ignored.
        this.activity.openFeedItem(position);
    }
}
