/*
 * Opens the source management screen on click, started for a result with request code 7, so its
 * result comes back to the feed activity under that code.
 */
package com.wellaren.mobile.base.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.wellaren.mobile.activity.ManageSourceActivity;

final class ManageSourceClickListener implements OnClickListener {
    
    private BaseFeedActivity activity;

    ManageSourceClickListener(BaseFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent(activity, ManageSourceActivity.class);
		activity.startActivityForResult(intent, 7);        
    }

	
}
