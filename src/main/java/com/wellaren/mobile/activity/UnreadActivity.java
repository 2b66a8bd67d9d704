/*
 * Feed item screen for unread items. tabType is set before super.onCreate so the filter is in
 * place when the base class runs, and the visit is recorded afterwards.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.base.activity.BaseFeedItemActivity;
import com.wellaren.mobile.context.ItemFilter;

public class UnreadActivity extends BaseFeedItemActivity {
	//#region 重写事件	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.tabType = ItemFilter.Unread;
		super.onCreate(savedInstanceState);
		this.appContext.usageTracker.trackActivity(this.getPackageName(), this.appContext.config.getGoogleAnalyticsCode(), "UnreadActivity");
	}
	//#endregion
}
