/*
 * Answers BaseFeedItemActivity's delete-all confirmation dialog. A positive answer starts
 * DeleteAllItemsTask, which deletes the list's unstarred items and then refreshes or closes the
 * screen.
 */
package com.wellaren.mobile.base.activity;

import android.content.DialogInterface;

final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
    
    private BaseFeedItemActivity activity;

    DeleteAllConfirmListener(BaseFeedItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // Each confirmation needs a new task, because an AsyncTask instance can run only once.
            // Any other button does nothing.
            new DeleteAllItemsTask(this.activity).execute();
            break;
        // The negative button has no action of its own; the dialog closes by itself either way.
        case DialogInterface.BUTTON_NEGATIVE:
            break;
        }
    }
}
