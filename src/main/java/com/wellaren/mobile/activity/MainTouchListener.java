/*
 * Sends every touch on its view to MainActivity's gesture detector and reports the event as
 * consumed only when the detector handled it.
 */
package com.wellaren.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

final class MainTouchListener implements View.OnTouchListener {
	private MainActivity activity;

	MainTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	//#region 事件	

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
	//#endregion
}
