/*
 * Lists the items of one feed. The feed_id extra becomes feedId before super.onCreate runs.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.base.activity.BaseFeedItemExActivity;
import com.wellaren.mobile.context.ItemFilter;

public class SourceItemActivity extends BaseFeedItemExActivity {

	//#region 重写事件	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.tabType = ItemFilter.Source;

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// finish only requests the close, so super.onCreate and tracking still run when
			// feed_id is missing. With no extras at all, feedId keeps the value it already had.
			if (bundle.containsKey("feed_id")) {
				this.feedId = bundle.getInt("feed_id");
			} else {
				this.finish();
			}
		}

		super.onCreate(savedInstanceState);
		this.appContext.usageTracker.trackActivity(this.getPackageName(), this.appContext.config.getGoogleAnalyticsCode(), "SourceItemActivity");
	}

	//#endregion
}
