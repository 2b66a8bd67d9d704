// Stand-in for the analytics service (usage tracker): it logs the screen and sends nothing.
package com.wellaren.mobile.manager;

import android.util.Log;

import com.wellaren.mobile.context.ApplicationContext;

public final class UsageTracker {
	private ApplicationContext context;

	public UsageTracker(ApplicationContext context) {
		this.context = context;
	}

	public final void trackActivity(String packageName, String accountCode, String screenName) {
		Log.d("UsageTracker", packageName + " " + accountCode + " " + screenName);
	}
}
