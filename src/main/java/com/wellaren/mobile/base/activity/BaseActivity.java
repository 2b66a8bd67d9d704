/*
 * Base for ORMLite-backed activities: it applies the app theme and locale and records in the
 * shared application object whether an activity is in the foreground.
 */
package com.wellaren.mobile.base.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.LocaleManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

public class BaseActivity extends OrmLiteBaseActivity {

	public ApplicationContext appContext;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleManager.applyLocale(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		appContext = (ApplicationContext) getApplication();
		// The theme is set before super.onCreate so that it is in effect before the window content
		// is built.
		appContext.themeManager.applyActivityTheme(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		appContext.isActivityVisible = false;
	}
	
	@Override
	protected void onResume() {
		LocaleManager.applyLocale(this);
		super.onResume();
		appContext.isActivityVisible = true;		
	}
}
