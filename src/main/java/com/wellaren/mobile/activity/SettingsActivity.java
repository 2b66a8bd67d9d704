/*
 * Builds the settings screen from the settings XML and keeps four sub-screens, found by key, so
 * that clicks on them can be matched by identity. The media screen is removed when the config does
 * not support podcasts, and the display-language list is filled from the config's languages.
 * Clicks on backup/restore, license and about open their activities. The locale is applied again
 * on resume and on configuration changes.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.LocaleManager;
import com.wellaren.mobile.net.KeyValue;
import com.goseven.de.technews.blog.R;

import java.util.List;

public class SettingsActivity extends PreferenceActivity {
	//#region 成员变量

	private PreferenceScreen backupRestoreScreen;

	private PreferenceScreen licenseScreen;

	private PreferenceScreen aboutScreen;

	private PreferenceScreen mediaScreen;

	private ApplicationContext appContext;
	//#endregion	

	//#region 重写事件
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleManager.applyLocale(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.addPreferencesFromResource(R.xml.settings);
		this.appContext = (ApplicationContext) this.getApplicationContext();

		backupRestoreScreen = (PreferenceScreen) this.findPreference("SETTINGS_BACKUPRESTORE");
		licenseScreen = (PreferenceScreen) this.findPreference("SETTINGS_LICENSE");
		aboutScreen = (PreferenceScreen) this.findPreference("SETTINGS_ABOUT");
		mediaScreen = (PreferenceScreen) this.findPreference("SETTINGS_MEDIA");

		// Without podcast support the media sub-screen is taken off the root screen, so it is
		// never shown.
		if (!this.appContext.config.isSupportPodcast()) {
			this.getPreferenceScreen().removePreference(mediaScreen);
		}

		// Display Language
		ListPreference displayLanguagePreference = (ListPreference) this.findPreference("SETTINGS_DISPLAY_LANGUAGE");
		// Entries (the shown labels) take each KeyValue's key, and entry values (what gets stored)
		// take its value, at matching indexes. Example: two configured languages give two arrays
		// of length 2, and index 0 of each holds the first pair.
		String[] entries = new String[this.appContext.config.getLanguages().size()];
		String[] entryValues = new String[this.appContext.config.getLanguages().size()];
		int i = 0;
		// The loop relies on getLanguages still having the size used to build the arrays above; a
		// longer list would overrun them.
		for (KeyValue keyValue : (List<KeyValue>) this.appContext.config.getLanguages()) {
			entries[i] = keyValue.key;
			entryValues[i] = keyValue.value;
			i++;
		}
		displayLanguagePreference.setEntries(entries);
		displayLanguagePreference.setEntryValues(entryValues);
		this.appContext.usageTracker.trackActivity(this.getPackageName(), this.appContext.config.getGoogleAnalyticsCode(), "SettingsActivity");

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		if (preference == backupRestoreScreen) {
			// BackupRestore
			Intent backupRestoreIntent = new Intent(this, BackupRestoreActivity.class);
			// Request codes 1, 2 and 3 tell the three launched activities apart.
			this.startActivityForResult(backupRestoreIntent, 1);
		} else if (preference == licenseScreen) {
			// License
			Intent licenseIntent = new Intent(this, LicenseActivity.class);
			this.startActivityForResult(licenseIntent, 2);
		} else if (preference == aboutScreen) {
			// About
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			this.startActivityForResult(aboutIntent, 3);
		}

		// Every click, matched or not, is also passed to the superclass.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onResume() {
		// The locale is applied before super.onResume, as in the other screens.
		LocaleManager.applyLocale(this);
		super.onResume();
	}

	//#endregion
}
