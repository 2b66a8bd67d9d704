/*
 * Forwards each touch on the detail view to the activity's gesture detector and returns whether
 * the detector consumed it.
 */
package com.wellaren.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

import com.wellaren.mobile.util.ErrorLogger;

final class DetailTouchListener implements View.OnTouchListener {

	private FeedItemDetailActivity activity;

	DetailTouchListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = false;
		// Exceptions are logged and the event is reported as unconsumed.
		try {
			result = activity.gestureDetector.onTouchEvent(event);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}
}
