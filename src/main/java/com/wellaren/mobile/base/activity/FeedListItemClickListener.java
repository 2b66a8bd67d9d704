package com.wellaren.mobile.base.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class FeedListItemClickListener implements OnItemClickListener {
    
    private BaseFeedActivity activity;

    FeedListItemClickListener(BaseFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is the adapter position and is passed on unchanged; the row id is ignored.
        BaseFeedActivity.openFeedAt(this.activity, arg2);
    }

	
}
