package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.base.activity.BaseFeedActivity;

public class SourceListActivity extends BaseFeedActivity {

	//#region 重写事件	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// showVirtualFeeds is set after super.onCreate, so it is not yet true while the base class
		// creates the screen.
		super.onCreate(savedInstanceState);

		// set showVirtualFeeds
		this.showVirtualFeeds = true;

		this.appContext.usageTracker.trackActivity(this.getPackageName(), this.appContext.config.getGoogleAnalyticsCode(), "SourceListActivity");
	}
	//#endregion
}
