package com.wellaren.mobile.base.activity;

import android.content.DialogInterface;

import com.wellaren.mobile.data.Feed;

/**
 * Runs ClearFeedTask for the given feed once the user confirms in the dialog.
 */
final class ClearFeedConfirmListener implements
        DialogInterface.OnClickListener
{

    ClearFeedConfirmListener(BaseFeedActivity activity, Feed feed)
    {
        this.activity = activity;
        this.feed = feed;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // Only the positive button clears the feed; any other button just closes the dialog.
        switch (which)
        {
        case DialogInterface.BUTTON_POSITIVE:
            new ClearFeedTask(activity).execute(feed);
            break;
        }
    }

    private BaseFeedActivity activity;
    private Feed feed;
}
