/*
 * Toggles fullscreen on the playlist screen on a double tap, updating the display first and then
 * the stored preference.
 */
package com.wellaren.mobile.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellaren.mobile.util.ErrorLogger;

final class PlayListGestureListener extends GestureDetector.SimpleOnGestureListener {
	private PlayListActivity activity;

	PlayListGestureListener(PlayListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// True from onDown lets GestureDetector keep following the touch and report the double
		// tap.
		return true;
	}
	
	@Override 
	public boolean onDoubleTap(MotionEvent e) {
		try {	        
			//toggle fullscreen
	        if (activity.appContext.preferences.isFullscreen()) {
	        	activity.disableFullscreen();
	        	activity.appContext.preferences.setFullscreen(false);
	        } else {
	        	activity.enableFullscreen();
	        	activity.appContext.preferences.setFullscreen(true);
	        }
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// A thrown exception is logged and the tap is reported as not consumed.
			return false;
		}
		return true;
    }
}
