/*
 * Handles BaseFeedItemActivity's mark-all-read confirmation: a positive answer starts
 * MarkAllItemsReadTask on that activity, and negative and other buttons change nothing.
 */
package com.wellaren.mobile.base.activity;

import android.content.DialogInterface;

final class MarkAllReadConfirmListener implements DialogInterface.OnClickListener {
    
    private BaseFeedItemActivity activity;

    MarkAllReadConfirmListener(BaseFeedItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // Each confirmation needs a new task, because an AsyncTask instance can run only once.
            // Any other button does nothing.
            new MarkAllItemsReadTask(this.activity).execute();
            break;
        // Listed only to make the no-op explicit; the dialog dismisses itself either way.
        case DialogInterface.BUTTON_NEGATIVE:
            break;
        }
       
    }

	
}
