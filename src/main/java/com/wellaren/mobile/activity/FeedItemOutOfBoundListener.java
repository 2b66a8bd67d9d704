/*
 * Shows a short toast when the user swipes past either end of the items in the detail view flow.
 */
package com.wellaren.mobile.activity;

import android.widget.Toast;

import com.wellaren.mobile.util.ErrorLogger;
import com.wellaren.mobile.view.viewflow.ViewFlow.OutOfBoundListener;
import com.goseven.de.technews.blog.R;

final class FeedItemOutOfBoundListener implements
		OutOfBoundListener {
	private FeedItemDetailActivity activity;

	FeedItemOutOfBoundListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOutOfBound(int direction) {
		try {
			// A positive direction means past the last item and gives the no-next-article message;
			// zero or negative gives the no-previous one.
			if (direction > 0) {
				Toast.makeText(
						activity.appContext,
						activity.getString(R.string.no_next_article),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						activity.appContext,
						activity.getString(R.string.no_previous_article),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
