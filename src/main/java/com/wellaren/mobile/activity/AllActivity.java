/*
 * The tab that shows every item: it picks its filter, lets BaseFeedItemActivity build the list and
 * logs the visit.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.base.activity.BaseFeedItemActivity;
import com.wellaren.mobile.context.ItemFilter;

public class AllActivity extends BaseFeedItemActivity
{
	/**
	 * One part of the config key (AppConfig); left empty, the config stays encrypted.
	 */
	public static String KEY_PART = "";

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		// Set before super.onCreate runs, so the filter is already chosen during the base class's
		// setup.
		tabType = ItemFilter.All;
        super.onCreate(savedInstanceState);
        appContext.usageTracker.trackActivity(this.getPackageName(), appContext.config.getGoogleAnalyticsCode(), "AllActivity");
    }
}
