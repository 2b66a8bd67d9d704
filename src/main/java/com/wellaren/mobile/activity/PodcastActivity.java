/*
 * Feed item screen for podcasts. tabType is set before super.onCreate, so the filter is already in
 * place when the base class's onCreate runs; the visit is recorded afterwards.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.base.activity.BaseFeedItemActivity;
import com.wellaren.mobile.context.ItemFilter;

public class PodcastActivity extends BaseFeedItemActivity {
	//#region 重写事件	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.tabType = ItemFilter.Podcast;
		super.onCreate(savedInstanceState);
		appContext.usageTracker.trackActivity(this.getPackageName(), this.appContext.config.getGoogleAnalyticsCode(), "PodcastActivity");
	}
	//#endregion
}
