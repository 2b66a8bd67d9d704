/*
 * Keeps a Context and, once init is called, writes the XML defaults of the settings screen into
 * the shared preferences.
 */
package com.wellaren.mobile.helper;

import android.content.Context;
import android.preference.PreferenceManager;

import com.goseven.de.technews.blog.R;

/**
 * First-run setup of the settings screen's preferences for MainActivity. Built in a field
 * initializer, before the activity has a base context, so the constructor only keeps the
 * reference; init runs after super.onCreate.
 */
public final class AppSettings {

	private Context context;

	public AppSettings(Context context) {
		this.context = context;
	}

	/**
	 * Writes the android:defaultValue of each preference in R.xml.settings that has never been
	 * set. Keys whose default comes from AppConfig carry no defaultValue there, so they stay unset.
	 */
	public final void init() {
		// With readAgain false, Android reads the file only once; later calls see its stored flag
		// and skip it.
		PreferenceManager.setDefaultValues(context, R.xml.settings, false);
	}
}
