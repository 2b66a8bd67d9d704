/*
 * Toggles the stored item layout between Grid and List, treating any mode other than Grid as List,
 * then makes the activity apply the new mode, clear its data and reload, in that order.
 */
package com.wellaren.mobile.base.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.wellaren.mobile.manager.LayoutMode;

final class ViewModeClickListener implements OnClickListener {
    
    private BaseFeedItemActivity activity;

    ViewModeClickListener(BaseFeedItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        if (this.activity.appContext.preferences.getFeedItemDisplayMode() == LayoutMode.Grid) {
        	this.activity.appContext.preferences.setFeedItemDisplayMode(LayoutMode.List);
		} else {
		    this.activity.appContext.preferences.setFeedItemDisplayMode(LayoutMode.Grid);
		}

		this.activity.updateViewMode();
		this.activity.clearData();
		this.activity.refresh();   
    }

}
