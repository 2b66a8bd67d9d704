/*
 * Shows the shared feed-item list with the Latest filter and records the visit through the usage
 * tracker.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.base.activity.BaseFeedItemActivity;
import com.wellaren.mobile.context.ItemFilter;

public class LatestActivity extends BaseFeedItemActivity
{
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		// The filter is set before super.onCreate, so it is already in place when
		// BaseFeedItemActivity.onCreate runs.
		tabType = ItemFilter.Latest;
        super.onCreate(savedInstanceState);
        appContext.usageTracker.trackActivity(this.getPackageName(), appContext.config.getGoogleAnalyticsCode(), "LatestActivity");
    }
}
