package com.wellaren.mobile.base.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap on the title bar toggles fullscreen and stores the choice in settings.
 */
final class FeedItemGestureListener extends GestureDetector.SimpleOnGestureListener {
	private BaseFeedItemExActivity activity;

	FeedItemGestureListener(BaseFeedItemExActivity instance) {
		activity = instance;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (activity.appContext.settings.isFullscreen()) {
			activity.disableFullscreen();
			activity.appContext.settings.setFullscreen(false);
		} else {
			activity.enableFullscreen();
			activity.appContext.settings.setFullscreen(true);
		}
		return true;
	}
}
