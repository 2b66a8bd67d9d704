/*
 * Ties an OrmLite helper to the tab host's lifetime. One getHelper in onCreate is paired with one
 * releaseHelper in onDestroy, and OpenHelperManager counts these calls to close the database when
 * the last user lets go.
 */
package com.wellaren.mobile.base.activity;

import android.os.Bundle;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.wellaren.mobile.view.tabview.ScrollableTabActivity;

/**
 * The tab host with OrmLite's helper lifecycle, as OrmLiteBaseActivityGroup of ormlite-android
 * has it: the helper is taken before the activity is created and released after it is destroyed.
 */
public abstract class OrmLiteBaseScrollableTabActivity<H extends OrmLiteSqliteOpenHelper>
		extends ScrollableTabActivity {
	private volatile H helper;

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The null check stops a repeated onCreate on the same instance from taking a second
		// reference that the single release in onDestroy would leave open.
		if (helper == null) {
			helper = (H) OpenHelperManager.getHelper(this);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OpenHelperManager.releaseHelper();
		helper = null;
	}
}
