/*
 * Applies the chosen locale on resume and after every configuration change for scrollable tab
 * screens.
 */
package com.wellaren.mobile.base.activity;

import android.content.res.Configuration;

import com.wellaren.mobile.manager.LocaleManager;

public class BaseScrollableTabActivity extends OrmLiteBaseScrollableTabActivity {
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		LocaleManager.applyLocale(this);
	}

	@Override
	public void onResume() {
		// The locale is set before super.onResume, so the screen resumes with that language.
		LocaleManager.applyLocale(this);
		super.onResume();
	}
}
