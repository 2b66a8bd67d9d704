/*
 * Feed list screen that adds nothing to its base class except recording the visit under its own
 * name after super.onCreate.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.base.activity.BaseFeedActivity;

public class SourceActivity extends BaseFeedActivity {
	//#region 重写事件	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.appContext.usageTracker.trackActivity(this.getPackageName(), this.appContext.config.getGoogleAnalyticsCode(), "SourceActivity");
	}
	//#endregion
}
