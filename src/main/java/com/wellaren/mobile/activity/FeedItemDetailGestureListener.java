/*
 * Toggles fullscreen on the item detail screen on a double tap, changing both the displayed mode
 * and the stored preference.
 */
package com.wellaren.mobile.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellaren.mobile.util.ErrorLogger;

final class FeedItemDetailGestureListener extends GestureDetector.SimpleOnGestureListener {
	private FeedItemDetailActivity activity;

	FeedItemDetailGestureListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown claims the touch, which GestureDetector needs before it
		// reports later events such as double taps.
		return true;
	}
	      	
	@Override 
	public boolean onDoubleTap(MotionEvent e) {
		try {	        
			//toggle fullscreen
	        if (activity.appContext.preferences.isFullscreen()) {
	        	activity.disableFullscreen();
	        	// The preference is written after the screen changes, so it records the mode now
	        	// shown.
	        	activity.appContext.preferences.setFullscreen(false);
	        } else {
	        	activity.enableFullscreen();
	        	activity.appContext.preferences.setFullscreen(true);
	        }
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// If either step throws, the error is logged and the tap is reported as not consumed.
			return false;
		}
		return true;
    }
}
