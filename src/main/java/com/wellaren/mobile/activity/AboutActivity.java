/*
 * Shows the static about screen from the about layout and reports the visit to the usage tracker,
 * using the analytics code from the config.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.wellaren.mobile.context.ApplicationContext;
import com.goseven.de.technews.blog.R;

public class AboutActivity extends Activity {

	/**
	 * One part of the config key (AppConfig); left empty, the config stays encrypted.
	 */
	public static String KEY_PART = "";

	private ApplicationContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("wellaren", "About -> onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// The cast holds only when the manifest names ApplicationContext as the application class;
		// otherwise it throws ClassCastException here.
		appContext = (ApplicationContext) this.getApplicationContext();
		appContext.usageTracker.trackActivity(this.getPackageName(), appContext.config.getGoogleAnalyticsCode(), "AboutActivity");
	}
}
