/*
 * Decrypts the bundled raw metadata resource into a JSON object once, in the constructor, and
 * copies its values into fields that the getters expose to the rest of the app. Most settings are
 * kept as the raw JSON strings and converted on every call: flags become booleans by a
 * case-insensitive compare with "true", numbers go through Integer.parseInt, and the display mode
 * maps to a LayoutMode. Any failure while loading is logged and swallowed, so fields not yet
 * assigned stay null. When the metadata names a package other than context.getPackageName(), the
 * ad settings are overwritten after parsing.
 */
package com.wellaren.mobile.manager;

import android.content.Context;

import com.wellaren.mobile.activity.AboutActivity;
import com.wellaren.mobile.activity.AllActivity;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.crypto.Decryptor;
import com.wellaren.mobile.net.KeyValue;
import com.wellaren.mobile.net.SortableEntry;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppConfig {

	private Context context;
	private String packageName;
	private String sourceVersionName;
	private String wakeLockTag;
	private String applicationFolder;
	private String eliteLink;
	private String contactUsEmail;
	private String shareUsLink;
	/**
	 * Holds KeyValue objects built from the LANGUAGE array, in array order.
	 */
	private List languages;
	private String skipImageDimension;
	private String showMenuManageSources;
	private String showMenuHelpUs;
	private String articleShowSource;
	/**
	 * Holds SortableEntry objects from the SOURCE array, in array order; loadMetadata shows which
	 * JSON key lands in which field.
	 */
	private List sources;
	private String showAd;
	private String trialPeriod;
	private String admobPublisherId;
	private String showTabLatest;
	private String showTabUnread;
	private String showTabStar;
	private String showTabPodcast;
	private String showTabAll;
	private String showTabSource;
	private String showTabWeb;
	private String showTabs;
	private String webTabUrl;
	private String defaultTheme;
	private String tabOnColor;
	private String defaultUpdateInterval;
	private String defaultAutoUpdate;
	private String defaultDisplayMode;

	private String adLocation;
	/**
	 * Holds the Entry strings of SOURCE_PROVIDER. It stays null when that key is absent or JSON
	 * null, and is reset to null when reading it fails.
	 */
	private List sourceProviders;
	private String galleryNavigator;
	private String tabOffColor;
	private String tabIconAlpha;
	private String showFeedProperty;
	private String googleAnalyticsCode;
	private String supportPodcast;
	/**
	 * Fourth of the six parts concatenated into the decryption key in loadMetadata, so changing it
	 * changes the derived key.
	 */
	private String secretKey = "YOUR_SECRET_KEY_PART";

	public final String getTabOffColor() {
		return tabOffColor;
	}

	/**
	 * Each is* accessor lowercases before comparing, so "TRUE" and "True" give true, while "yes",
	 * "1" or any other text gives false. A field left null by a failed load makes the call throw
	 * NullPointerException.
	 */
	public final boolean isTabIconAlpha() {
		return tabIconAlpha.toLowerCase().equals("true");
	}

	public final boolean isShowFeedProperty() {
		return showFeedProperty.toLowerCase().equals("true");
	}

	public final String getGoogleAnalyticsCode() {
		return googleAnalyticsCode;
	}

	public final boolean isSupportPodcast() {
		return supportPodcast.toLowerCase().equals("true");
	}

	public final String getApplicationFolder() {
		return applicationFolder;
	}

	public final String getSourceVersionName() {
		return sourceVersionName;
	}

	public final String getWakeLockTag() {
		return wakeLockTag;
	}

	/**
	 * Parsed on every call, so "64" gives 64 and non-numeric text throws NumberFormatException.
	 */
	public final int getSkipImageDimension() {
		return Integer.parseInt(skipImageDimension);
	}

	public final boolean isShowAd() {
		return showAd.toLowerCase().equals("true");
	}

	public final boolean isShowMenuManageSources() {
		return showMenuManageSources.toLowerCase().equals("true");
	}

	public final boolean isShowMenuHelpUs() {
		return showMenuHelpUs.toLowerCase().equals("true");
	}

	public final String getAdmobPublisherId() {
		return admobPublisherId;
	}

	public final boolean isShowTabLatest() {
		return showTabLatest.toLowerCase().equals("true");
	}

	public final boolean isShowTabUnread() {
		return showTabUnread.toLowerCase().equals("true");
	}

	public final boolean isShowTabStar() {
		return showTabStar.toLowerCase().equals("true");
	}

	public final boolean isShowTabAll() {
		return showTabAll.toLowerCase().equals("true");
	}

	public final boolean isShowTabPodcast() {
		return showTabPodcast.toLowerCase().equals("true");
	}

	public final boolean isShowTabSource() {
		return showTabSource.toLowerCase().equals("true");
	}

	public final boolean isShowTabWeb() {
		return showTabWeb.toLowerCase().equals("true");
	}

	public final String getWebTabUrl() {
		return webTabUrl;
	}

	/**
	 * Returned as the raw CONFIG_SHOW_TABS text, with no parsing.
	 */
	public final String getShowTabs() {
		return showTabs;
	}

	public final String getGalleryNavigator() {
		return galleryNavigator;
	}

	public final String getDefaultTheme() {
		return defaultTheme;
	}

	public final int getDefaultUpdateInterval() {
		return Integer.parseInt(defaultUpdateInterval);
	}

	public final boolean isDefaultAutoUpdate() {
		return defaultAutoUpdate.toLowerCase().equals("true");
	}

	/**
	 * The match is case-sensitive: only the exact text "GRID" selects Grid, and "grid", "LIST" or
	 * any other value gives List.
	 */
	public final LayoutMode getDefaultDisplayMode() {
		if (defaultDisplayMode.equals("GRID")) {
			return LayoutMode.Grid;
		} else {
			return LayoutMode.List;
		}
	}

	public final List getSources() {
		return sources;
	}

	public final List getLanguages() {
		return languages;
	}

	public final List getSourceProviders() {
		return sourceProviders;
	}

	public final String getTabOnColor() {
		return tabOnColor;
	}

	/**
	 * The metadata has no key for these two defaults, so they are constants: 0 is the message limit
	 * AppSettings reads when none is stored, 17 the article text size of FeedItemDetailAdapter.
	 */
	public final int getDefaultArticleLimit() {
		return 0;
	}

	public final int getDefaultFontSize() {
		return 17;
	}

	/**
	 * Every field is set during construction and nothing reloads it later, so a new instance is
	 * needed to pick up different metadata.
	 */
	public AppConfig(Context context) {
		this.context = context;
		loadMetadata();
	}

	/**
	 * Reads, decrypts and parses the metadata, then fills the fields in the order below. The outer
	 * catch logs and returns, so a decryption failure or a missing CONFIG_ key stops at that
	 * point, and every field assigned after it stays null.
	 */
	private void loadMetadata() {
		try {
			String fileContents = "";
			String result = "";
			StringBuilder sb = new StringBuilder();
			InputStream is = context.getResources().openRawResource(R.raw.metadata);
			DataInputStream in = new DataInputStream(is);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			// readLine strips line terminators and nothing re-adds them, so a ciphertext spread
			// over several lines is joined into one string before decryption.
			while ((result = br.readLine()) != null) {
				sb.append(result);
			}
			in.close();
			br.close();
			is.close();
			fileContents = sb.toString();
			// The key is six parts concatenated in exactly this order; reordering or altering any
			// one of them yields a different key.
			String key = AboutActivity.KEY_PART + AllActivity.KEY_PART + MainActivity.marker + secretKey
					+ KeyFragmentOne.KEY_PART + AppSettings.key;
			Decryptor decryptor = new Decryptor(key);
			String data = decryptor.decrypt(fileContents);
			JSONObject jOb;
			// Every getString, getBoolean or getJSONArray below throws JSONException when its key
			// is missing, which skips all the assignments after it.
			jOb = new JSONObject(data);
			packageName = jOb.getString("CONFIG_PACKAGE_NAME");
			sourceVersionName = jOb.getString("CONFIG_SOURCE_VERSION_NAME");
			wakeLockTag = jOb.getString("CONFIG_WAKE_LOCK_TAG");
			applicationFolder = jOb.getString("CONFIG_APPLICATION_FOLDER");
			eliteLink = jOb.getString("CONFIG_ELITE_LINK");
			contactUsEmail = jOb.getString("CONFIG_CONTACT_US_EMAIL");
			shareUsLink = jOb.getString("CONFIG_SHARE_US_LINK");
			skipImageDimension = jOb.getString("CONFIG_SKIP_IMAGE_DIMENSION");
			showMenuManageSources = jOb.getString("CONFIG_SHOW_MENU_MANAGE_SOURCES");
			showMenuHelpUs = jOb.getString("CONFIG_SHOW_MENU_HELP_US");
			articleShowSource = jOb.getString("CONFIG_ARTICLE_SHOW_SOURCE");
			showAd = jOb.getString("CONFIG_SHOW_AD");
			trialPeriod = jOb.getString("CONFIG_TRIAL_PERIOD");
			admobPublisherId = jOb.getString("CONFIG_ADMOB_PUBLISHER_ID");
			showTabLatest = jOb.getString("CONFIG_SHOW_TAB_LATEST");
			showTabUnread = jOb.getString("CONFIG_SHOW_TAB_UNREAD");
			showTabStar = jOb.getString("CONFIG_SHOW_TAB_STAR");
			showTabPodcast = jOb.getString("CONFIG_SHOW_TAB_PODCAST");
			showTabAll = jOb.getString("CONFIG_SHOW_TAB_ALL");
			showTabSource = jOb.getString("CONFIG_SHOW_TAB_SOURCE");
			showTabWeb = jOb.getString("CONFIG_SHOW_TAB_WEB");
			showTabs = jOb.getString("CONFIG_SHOW_TABS");
			webTabUrl = jOb.getString("CONFIG_WEB_TAB_URL");
			defaultTheme = jOb.getString("CONFIG_DEFAULT_THEME");
			defaultUpdateInterval = jOb.getString("CONFIG_DEFAULT_UPDATE_INTERVAL");
			defaultAutoUpdate = jOb.getString("CONFIG_DEFAULT_AUTO_UPDATE");
			defaultDisplayMode = jOb.getString("CONFIG_DEFAULT_DISPLAY_MODE");
			adLocation = jOb.getString("CONFIG_AD_LOCATION");
			galleryNavigator = jOb.getString("CONFIG_GALLERY_NAVIGATOR");
			tabOnColor = jOb.getString("CONFIG_TAB_ON_COLOR");
			tabOffColor = jOb.getString("CONFIG_TAB_OFF_COLOR");
			tabIconAlpha = jOb.getString("CONFIG_TAB_ICON_ALPHA");
			showFeedProperty = jOb.getString("CONFIG_SHOW_FEED_PROPERTY");
			googleAnalyticsCode = jOb.getString("CONFIG_GOOGLE_ANALYTIC_UA_CODE");
			supportPodcast = jOb.getString("CONFIG_SUPPORT_PODCAST");

			sources = new ArrayList();
			JSONArray arr2;
			// The JSON keys do not match the SortableEntry field names: Title goes to sortKey,
			// DefaultTag to title, Url to link, Encoding to guid, IsAutoDownloadArticle to isStar,
			// IsAutoDownloadPodcast to isRead and IsSelected to isDeleted. The feed tasks rely on
			// this mapping; for example, they create a feed only when isDeleted is true.
			arr2 = jOb.getJSONArray("SOURCE");
			for (int i = 0; i < arr2.length(); i++) {
				SortableEntry sortableEntry = new SortableEntry();
				sortableEntry.sortKey = arr2.getJSONObject(i).getString("Title");
				sortableEntry.title = arr2.getJSONObject(i).getString("DefaultTag");
				sortableEntry.link = arr2.getJSONObject(i).getString("Url");
				sortableEntry.guid = arr2.getJSONObject(i).getString("Encoding");
				sortableEntry.isStar = arr2.getJSONObject(i).getBoolean("IsAutoDownloadArticle");
				sortableEntry.isRead = arr2.getJSONObject(i).getBoolean("IsAutoDownloadPodcast");
				sortableEntry.isDeleted = arr2.getJSONObject(i).getBoolean("IsSelected");
				sources.add(sortableEntry);
			}

			languages = new ArrayList();
			arr2 = jOb.getJSONArray("LANGUAGE");
			for (int i = 0; i < arr2.length(); i++) {
				KeyValue keyValue = new KeyValue();
				keyValue.key = arr2.getJSONObject(i).getString("Entry");
				keyValue.value = arr2.getJSONObject(i).getString("Value");
				languages.add(keyValue);
			}

			// This block has its own catch, so a bad SOURCE_PROVIDER only clears sourceProviders
			// and does not skip the package check below.
			try {
				if (!jOb.isNull("SOURCE_PROVIDER")) {
					sourceProviders = new ArrayList();
					arr2 = jOb.getJSONArray("SOURCE_PROVIDER");
					for (int i = 0; i < arr2.length(); i++) {
						sourceProviders.add(arr2.getJSONObject(i).getString("Entry"));
					}
				}
			} catch (Exception ex) {
				sourceProviders = null;
				ErrorLogger.log(ex);
			}

			// Metadata built for another package falls back to ad-supported defaults
			if (!packageName.equals(context.getPackageName())) {
				showAd = "true";
				trialPeriod = "0";
				admobPublisherId = "YOUR_ADMOB_PUBLISHER_ID";
				adLocation = "HEADER+FOOTER";
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
