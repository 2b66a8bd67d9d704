/*
 * Moves the detail screen's page flow to the gallery item the user tapped.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

final class FeedItemDetailItemClickListener implements AdapterView.OnItemClickListener {
	private FeedItemDetailActivity activity;

	FeedItemDetailItemClickListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Clamps the tapped position to the feedItems range: position 7 with 5 items becomes 4,
		// and with an empty list -1 is raised to 0.
		if (position >= activity.appContext.feedItems.size()) {
			position = activity.appContext.feedItems.size() - 1;
		}
		if (position < 0) {
			position = 0;
		}
		activity.lastGalleryPosition = position;
		activity.viewFlow.setSelection(position);
    }
}
