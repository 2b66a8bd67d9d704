package com.wellaren.mobile.activity;

import android.view.View;

final class FeedItemDetailClickListener implements View.OnClickListener {
	private FeedItemDetailActivity activity;

	FeedItemDetailClickListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each click toggles the article view through the activity's static helper.
	 */
	public final void onClick(View v) {
		FeedItemDetailActivity.toggleArticleView(activity);
	}
}
