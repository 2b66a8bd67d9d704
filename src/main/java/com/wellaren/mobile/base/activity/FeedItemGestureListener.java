/*
 * Handles gestures on the feed item screen: a double tap switches fullscreen mode and saves the
 * choice to preferences.
 */
package com.wellaren.mobile.base.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FeedItemGestureListener extends GestureDetector.SimpleOnGestureListener {
	private BaseFeedItemExActivity activity;

	FeedItemGestureListener(BaseFeedItemExActivity instance) {
		activity = instance;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claims the down event, so the rest of the gesture, double taps included, still arrives
		// here.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// The saved preference decides the direction, so the window and the stored setting change
		// together.
		if (activity.appContext.preferences.isFullscreen()) {
			activity.disableFullscreen();
			activity.appContext.preferences.setFullscreen(false);
		} else {
			activity.enableFullscreen();
			activity.appContext.preferences.setFullscreen(true);
		}
		return true;
	}
}
