/*
 * Touch listener set on a BaseFeedItemExActivity view; it holds the activity only to reach its
 * gesture detector, which decides what each touch means.
 */
package com.wellaren.mobile.base.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes every touch on the title bar to the activity's gesture detector.
 */
final class TitleBarTouchListener implements View.OnTouchListener
{
    TitleBarTouchListener(BaseFeedItemExActivity context)
    {
        activity = context;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        // The touch is consumed only when the detector reports it as handled.
        return activity.gestureDetector.onTouchEvent(event);
    }

    private BaseFeedItemExActivity activity;
}
