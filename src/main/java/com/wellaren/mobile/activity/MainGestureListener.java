/*
 * Toggles fullscreen on the main screen on a double tap, switching the display first and then
 * storing the new mode in the preferences.
 */
package com.wellaren.mobile.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class MainGestureListener extends GestureDetector.SimpleOnGestureListener {
	private MainActivity activity;

	MainGestureListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true keeps the detector tracking the touch so that it can recognise a double
		// tap.
		return true;
	}
	
	@Override 
	public boolean onDoubleTap(MotionEvent e) {
		//toggle fullscreen
        if (activity.appContext.preferences.isFullscreen()) {
        	activity.disableFullscreen();
        	activity.appContext.preferences.setFullscreen(false);
        } else {
        	activity.enableFullscreen();
        	activity.appContext.preferences.setFullscreen(true);
        }
        // Every double tap is reported as consumed; exceptions are not caught here.
        return true;
    }
}
