/*
 * Shows the license layout and records the visit through the usage tracker.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.wellaren.mobile.context.ApplicationContext;
import com.goseven.de.technews.blog.R;

public class LicenseActivity extends Activity {

	private ApplicationContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("wellaren", "License -> onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license);
		// The cast assumes the application context is an ApplicationContext, which provides
		// usageTracker and config.
		appContext = (ApplicationContext) this.getApplicationContext();
		appContext.usageTracker.trackActivity(this.getPackageName(), appContext.config.getGoogleAnalyticsCode(), "LicenseActivity");
	}
}
