/*
 * Hides the activity's gallery whenever the view flow starts moving to another page; the position
 * passed in is not used.
 */
package com.wellaren.mobile.activity;

import com.wellaren.mobile.view.viewflow.ViewFlow.ViewSwitchingListener;

final class FeedItemViewSwitchingListener implements
		ViewSwitchingListener {
	private FeedItemDetailActivity activity;

	FeedItemViewSwitchingListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitching(int position) {
		FeedItemDetailActivity.hideGallery(activity);
	}
}
