/*
 * Holds three adjustable statics and copies them into an AppConfig by reflection on its private
 * field names, together with fixed values for every other field. Tests change sourceUrls, tabs or
 * webTabUrl and then call fill. reset restores the defaults, and the static block applies them
 * before first use.
 */
package com.wellaren.mobile;

import com.wellaren.mobile.manager.AppConfig;
import com.wellaren.mobile.net.KeyValue;
import com.wellaren.mobile.net.SortableEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills AppConfig's fields as loaded metadata would. The app's metadata stays encrypted and is
 * never decoded: runs and tests begin behind that gate, with these values.
 */
public final class TestConfig {

	/** The feed URLs of the config's SOURCE entries; a run points them at a local server. */
	public static String[] sourceUrls;

	public static String tabs;

	public static String webTabUrl;

	static {
		reset();
	}

	/** Puts the statics back to their initial values (AppTestRunner does after every test). */
	public static void reset() {
		sourceUrls = new String[0];
		// A comma-separated list of tab names, copied into showTabs.
		tabs = "LATEST,UNREAD,STAR,PODCAST,ALL,SOURCE,WEB";
		webTabUrl = "about:blank";
	}

	/**
	 * The names must match AppConfig's declared fields exactly; a misspelt name fails at once in
	 * set, with the name as the message.
	 */
	public static void fill(AppConfig config) {
		set(config, "packageName", "com.goseven.de.technews.blog");
		set(config, "sourceVersionName", "1.0");
		set(config, "wakeLockTag", "wellaren");
		set(config, "applicationFolder", "wellaren");
		set(config, "eliteLink", "");
		set(config, "contactUsEmail", "");
		set(config, "shareUsLink", "");
		set(config, "skipImageDimension", "32");
		set(config, "showMenuManageSources", "true");
		set(config, "showMenuHelpUs", "true");
		set(config, "articleShowSource", "true");
		set(config, "showAd", "true");
		set(config, "trialPeriod", "0");
		set(config, "admobPublisherId", "test-publisher");
		// Turns on every showTab field, such as showTabLatest, each set to the string true like
		// the other flags.
		for (String tab : new String[] { "Latest", "Unread", "Star", "Podcast", "All", "Source", "Web" })
			set(config, "showTab" + tab, "true");
		set(config, "showTabs", tabs);
		set(config, "webTabUrl", webTabUrl);
		set(config, "defaultTheme", "DEFAULT");
		set(config, "defaultUpdateInterval", "60");
		set(config, "defaultAutoUpdate", "false");
		set(config, "defaultDisplayMode", "LIST");
		set(config, "adLocation", "FOOTER");
		set(config, "galleryNavigator", "VISIBLE");
		set(config, "tabOnColor", "#FF3366CC");
		set(config, "tabOffColor", "#FF222222");
		set(config, "tabIconAlpha", "false");
		set(config, "showFeedProperty", "true");
		set(config, "googleAnalyticsCode", "UA-TEST");
		set(config, "supportPodcast", "true");
		List<SortableEntry> sources = new ArrayList<SortableEntry>();
		// One source entry per URL, titled News and keyed Source 1, Source 2 and so on; an empty
		// array leaves the list empty.
		for (int i = 0; i < sourceUrls.length; i++) {
			SortableEntry entry = new SortableEntry();
			entry.sortKey = "Source " + (i + 1);
			entry.title = "News";
			entry.link = sourceUrls[i];
			entry.guid = "UTF-8";
			entry.isDeleted = true;
			sources.add(entry);
		}
		set(config, "sources", sources);
		List<KeyValue> languages = new ArrayList<KeyValue>();
		// Two languages, each with its display name as the key and its language code as the value.
		for (String[] pair : new String[][] { { "English", "en" }, { "Deutsch", "de" } }) {
			KeyValue language = new KeyValue();
			language.key = pair[0];
			language.value = pair[1];
			languages.add(language);
		}
		set(config, "languages", languages);
		List<String> providers = new ArrayList<String>();
		providers.add("URL");
		providers.add("OPML");
		providers.add("SEARCH");
		set(config, "sourceProviders", providers);
	}

	/** Sets one AppConfig field as loaded metadata would. */
	public static void set(AppConfig config, String name, Object value) {
		try {
			// getDeclaredField finds only fields declared on AppConfig itself, not inherited ones,
			// and setAccessible lets private fields be written.
			Field field = AppConfig.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(config, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
	}
}
