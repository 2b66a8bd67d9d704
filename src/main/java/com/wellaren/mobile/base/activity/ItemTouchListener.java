package com.wellaren.mobile.base.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes every touch on an item to the activity's gesture detector.
 */
final class ItemTouchListener implements View.OnTouchListener
{
    ItemTouchListener(BaseFeedItemExActivity context)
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
