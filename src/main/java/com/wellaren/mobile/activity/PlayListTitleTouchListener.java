/*
 * Forwards touches on the playlist title bar to the activity's gesture detector and reports
 * whether it handled them.
 */
package com.wellaren.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

import com.wellaren.mobile.util.ErrorLogger;

final class PlayListTitleTouchListener implements View.OnTouchListener {

	private PlayListActivity activity;

	PlayListTitleTouchListener(PlayListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = false;
		try {
			// A handled gesture (double tap: fullscreen) consumes the touch.
			result = activity.gestureDetector.onTouchEvent(event);
		} catch (Exception e) {
			// If the detector fails, the touch is reported as not consumed, so the view's own
			// handling still runs.
			ErrorLogger.log(e);
		}
		return result;
	}
}
