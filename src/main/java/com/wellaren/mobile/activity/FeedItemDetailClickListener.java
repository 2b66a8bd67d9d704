package com.wellaren.mobile.activity;

import android.view.View;

final class FeedItemDetailClickListener implements View.OnClickListener {
	private FeedItemDetailActivity activity;

	FeedItemDetailClickListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each click opens the article in the browser (openInBrowser).
	 */
	public final void onClick(View v) {
		activity.openInBrowser();
	}
}
