/*
 * Reads and writes the app's user settings in the default SharedPreferences of the application
 * context. Each getter fetches the preferences, reads one key and falls back to a default when the
 * key was never written. Some defaults are fixed, and some come from context.config. Each setter
 * writes its key and calls commit. Several numbers are stored as strings and turned back into ints
 * with Integer.parseInt, so any stored text that is not a number makes those getters throw
 * NumberFormatException.
 */
package com.wellaren.mobile.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.context.SortOrder;

import java.util.Date;
import java.util.Locale;

public final class AppSettings {

  public static String key = "CHANGEME";
  
  /**
   * Serves two roles: it is the Context passed to PreferenceManager, and its config supplies the
   * defaults for theme, update interval, auto update, font size and display mode.
   */
  private ApplicationContext context;

  public AppSettings(ApplicationContext context) {
    this.context = context;
  }

  public final boolean isMediaPauseOnHeadsetDisconnected() {
    // No preferences object is cached in a field; every call looks up the default preferences
    // again, so a value written anywhere through the same default preferences is seen on the next
    // read.
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    // Reads false until the key has been written; the other boolean getters with a false default
    // follow the same rule.
    return sharedPrefs.getBoolean("SETTINGS_MEDIA_PAUSE_HEADSET_DISCONNECTED",
        false);
  }

  public final boolean isMediaPauseOnPowerRemoval() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getBoolean("SETTINGS_MEDIA_PAUSE_POWER_REMOVAL", false);
  }

  public final boolean isUpdateOnStartup() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getBoolean("SETTINGS_UPDATES_UPDATE_ON_STARTUP", false);
  }

  public final String getGoogleReaderAccountName() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    // Falls back to an empty string rather than null, so isSyncEnabled can call length() directly
    // on the result.
    return sharedPrefs.getString("SETTINGS_GOOGLE_READER_ACCOUNT_NAME", "");
  }

  public final long getLastSyncTime() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    // A result of 0 means no sync time has been stored yet.
    return sharedPrefs.getLong("SETTING_LASTSYNC", 0);
  }

  public final void setLastVersionCode(int versionCode) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();
    settingsEditor.putInt("APPLICATION_LAST_VERSION_CODE", versionCode);
    // commit writes synchronously and returns a success flag, which is ignored here and in the
    // other setters.
    settingsEditor.commit();
  }

  public final void setLastSyncTime(long lastSyncTime) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();
    settingsEditor.putLong("SETTING_LASTSYNC", lastSyncTime);
    settingsEditor.commit();
  }

  public final void setFeedItemDisplayMode(LayoutMode displayMode) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();

    // Grid is stored as 1, and List or any other value, null included, is stored as 0;
    // getFeedItemDisplayMode uses the same mapping when reading.
    if (displayMode == LayoutMode.Grid) {
      settingsEditor.putInt("SETTINGS_FEEDITEM_DISPLAY_MODE", 1);
    } else {
      settingsEditor.putInt("SETTINGS_FEEDITEM_DISPLAY_MODE", 0);
    }
    settingsEditor.commit();
  }

  public final void setDisplayLanguage(String language) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();
    settingsEditor.putString("SETTINGS_DISPLAY_LANGUAGE", language);
    settingsEditor.commit();
  }

  public final void setAutoHideRead(boolean autoHideRead) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();
    settingsEditor.putBoolean("SETTINGS_DISPLAY_AUTO_HIDE_READ", autoHideRead);
    settingsEditor.commit();
  }

  public final long getLastClearCacheTime() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    long lastClearCacheTime = sharedPrefs.getLong("SETTING_LASTCLEARCACHE", 0);

    // On the first call nothing is stored, so the current time is written and returned; later
    // calls return that stored moment instead of 0. For example, a first call at time T stores T,
    // and a call an hour later still returns T.
    if (lastClearCacheTime == 0) {
      Date date = new Date();
      setLastClearCacheTime(date.getTime());
      lastClearCacheTime = date.getTime();
    }
    return lastClearCacheTime;
  }

  public final void setUpdateInterval(int updateInterval) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();
    // Stored as a string, for example 30 becomes "30"; getUpdateInterval parses it back and falls
    // back to the config default.
    settingsEditor.putString("SETTINGS_UPDATES_UPDATEINTERVAL",
        String.valueOf(updateInterval));
    settingsEditor.commit();
  }

  public final void setLastClearCacheTime(long lastClearCacheTime) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();
    settingsEditor.putLong("SETTING_LASTCLEARCACHE", lastClearCacheTime);
    settingsEditor.commit();
  }

  public final void setColorTheme(String colorTheme) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();
    settingsEditor.putString("SETTINGS_DISPLAY_COLORTHEME", colorTheme);
    settingsEditor.commit();
  }

  public final void setAutoUpdate(boolean autoUpdate) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();
    settingsEditor.putBoolean("SETTINGS_UPDATES_AUTO", autoUpdate);
    settingsEditor.commit();
  }

  public final String getDisplayLanguage() {
    // The fallback joins the device locale's language and country with an underscore, giving for
    // example "en_US"; a locale with no country gives "en_".
    String defLanguage = Locale.getDefault().getLanguage();
    String defCountry = Locale.getDefault().getCountry();

    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getString("SETTINGS_DISPLAY_LANGUAGE", defLanguage + "_"
        + defCountry);
  }

  public final void setWidgetPosition(int position) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();
    settingsEditor.putInt("SETTINGS_WIDGET_POSITION", position);
    settingsEditor.commit();
  }

  public final void setLastPlayedFeedItemId(String id) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();
    // The id is stored as a string and read back as an int by getLastPlayedFeedItemId, so it must
    // be numeric text.
    settingsEditor.putString("SETTINGS_MEDIA_LASTPLAYEDFEEDITEMID", id);
    settingsEditor.commit();
  }

  public final void setFullscreen(boolean isFullscreen) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();
    settingsEditor.putBoolean("SETTINGS_FULLSCREEN", isFullscreen);
    settingsEditor.commit();
  }

  public final void setGoogleReaderAccountName(String accountName) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();
    settingsEditor.putString("SETTINGS_GOOGLE_READER_ACCOUNT_NAME", accountName);
    settingsEditor.commit();
  }

  public final boolean isAutoHideRead() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getBoolean("SETTINGS_DISPLAY_AUTO_HIDE_READ", false);
  }

  public final int getLastVersionCode() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getInt("APPLICATION_LAST_VERSION_CODE", 0);
  }

  public final boolean isUpdateNoDataInRoaming() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getBoolean("SETTINGS_UPDATES_NODATAINROAMING", false);
  }

  public final String getUserAgent() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getString("SETTINGS_ADVANCED_USERAGENT", "");
  }

  /**
   * The default from context.config only applies while the key has never been written.
   */
  public final String getColorTheme() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    String defaultColorTheme = context.config.getDefaultTheme();
    return sharedPrefs
        .getString("SETTINGS_DISPLAY_COLORTHEME", defaultColorTheme);
  }

  public final int getUpdateInterval() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);

    // The config default is turned into a string only so that it can be passed to getString; the
    // result is then parsed back into an int.
    int updateInterval = context.config.getDefaultUpdateInterval();

    // When nothing is stored, a config default of 60 becomes "60" and parses to 60. Stored text
    // that is not a number throws NumberFormatException here.
    return Integer.parseInt(sharedPrefs.getString(
        "SETTINGS_UPDATES_UPDATEINTERVAL", String.valueOf(updateInterval)));
  }

  public final boolean isUpdateWifiOnly() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getBoolean("SETTINGS_UPDATES_WIFIONLY", false);
  }

  public final boolean isAutoUpdate() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    boolean autoUpdate = context.config.isDefaultAutoUpdate();
    return sharedPrefs.getBoolean("SETTINGS_UPDATES_AUTO", autoUpdate);
  }

  public final boolean isUpdateWifiOnlyImage() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getBoolean("SETTINGS_UPDATES_WIFIONLY_IMAGE", false);
  }

  public final boolean isUpdateWifiOnlyPodcast() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getBoolean("SETTINGS_UPDATES_WIFIONLY_PODCAST", false);
  }

  public final int getMessageLimit() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);

    // Reads the limit as numeric text, returning 0 when the key is unset.
    return Integer.parseInt(sharedPrefs.getString("SETTINGS_MESSAGE_LIMIT", "0"));
  }

  public final void setMessageLimit(int messageLimit) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();
    settingsEditor.putString("SETTINGS_MESSAGE_LIMIT", String.valueOf(messageLimit));
    settingsEditor.commit();
  }

  /**
   * Stored as a string, like the update interval; the default comes from context.config.
   */
  public final int getFontSize() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    int fontSize = context.config.getDefaultFontSize();
    return Integer.parseInt(sharedPrefs.getString("SETTINGS_DISPLAY_FONTSIZE",
        String.valueOf(fontSize)));
  }

  public final void setFontSize(int fontSize) {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    SharedPreferences.Editor settingsEditor = sharedPrefs.edit();
    settingsEditor.putString("SETTINGS_DISPLAY_FONTSIZE", String.valueOf(fontSize));
    settingsEditor.commit();
  }

  /**
   * Syncing is on once a Google account has been chosen.
   */
  public final boolean isSyncEnabled() {
    // Depends on getGoogleReaderAccountName falling back to an empty string, so an unset key reads
    // as sync disabled.
    return getGoogleReaderAccountName().length() > 0;
  }

  public final boolean isKeepUnreadItems() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    // This getter and the next two default to true, unlike the other boolean settings.
    return sharedPrefs.getBoolean("SETTINGS_MESSAGE_KEEPUNREADITEMS", true);
  }

  public final boolean isUseSdCardForStorage() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getBoolean("SETTINGS_MESSAGE_SDCARDFORSTORAGE", true);
  }

  public final boolean isNotificationEnabled() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getBoolean("SETTINGS_NOTIFICATIONS_NOTIFICATION", true);
  }

  public final String getRingtone() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getString("SETTINGS_NOTIFICATIONS_RINGTONE", "");
  }

  public final boolean isVibrate() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getBoolean("SETTINGS_NOTIFICATIONS_VIBRATE", false);
  }

  public final boolean isFlashlight() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getBoolean("SETTINGS_NOTIFICATIONS_FLASHLIGHT", false);
  }

  public final SortOrder getSortOrder() {
    SortOrder sortOrder;

    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    // The sort order is kept as the text form of an index. When unset, "3" gives DateDescending,
    // and any other number outside 0 to 4, such as "7", falls to the default branch and also gives
    // DateDescending.
    int sortOrderInt = Integer.parseInt(sharedPrefs.getString(
        "SETTINGS_DISPLAY_SORTARTICLEBY", "3"));
    switch (sortOrderInt) {
    case 0:
      sortOrder = SortOrder.UnreadFirst;
      break;
    case 1:
      sortOrder = SortOrder.ReadFirst;
      break;
    case 2:
      sortOrder = SortOrder.DateAscending;
      break;
    case 3:
      sortOrder = SortOrder.DateDescending;
      break;
    case 4:
      sortOrder = SortOrder.Title;
      break;
    default:
      sortOrder = SortOrder.DateDescending;
      break;
    }
    return sortOrder;
  }

  public final int getWidgetPosition() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getInt("SETTINGS_WIDGET_POSITION", 0);
  }

  public final boolean isFullscreen() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getBoolean("SETTINGS_FULLSCREEN", false);
  }

  public final LayoutMode getFeedItemDisplayMode() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    int defValue = 0;
    // The stored default follows the config default, encoded with the same 1 for Grid and 0 for
    // List mapping as the setter.
    if (context.config.getDefaultDisplayMode() == LayoutMode.Grid) {
      defValue = 1;
    }
    int value = sharedPrefs.getInt("SETTINGS_FEEDITEM_DISPLAY_MODE", defValue);
    // Any stored value other than 1 is read as List.
    if (value == 1) {
      return LayoutMode.Grid;
    }
    return LayoutMode.List;
  }

  public final int getLastPlayedFeedItemId() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    // "-1" marks that no item has been stored; LoadLastItemTask checks for -1 and skips loading in
    // that case.
    return Integer.parseInt(sharedPrefs.getString(
        "SETTINGS_MEDIA_LASTPLAYEDFEEDITEMID", "-1"));
  }

  public final boolean isReactToHeadset() {
    SharedPreferences sharedPrefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    return sharedPrefs.getBoolean("SETTINGS_MEDIA_REACT_TO_HEADSET", false);
  }
}
