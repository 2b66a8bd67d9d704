/*
 * Builds every manager once when the process starts, in an order where each one's inputs already
 * exist: config, then preferences, display size, data and network, caches, main-thread helpers,
 * and the update and account services. The public fields are the state that screens and tasks read
 * and write, such as feedItems and feedMap. The cache methods rebuild, move or repoint five
 * ImageCache instances that share one root folder and differ only by subfolder.
 */
package com.wellaren.mobile.context;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.image.ImageLoader;
import com.wellaren.mobile.manager.AppConfig;
import com.wellaren.mobile.manager.AppSettings;
import com.wellaren.mobile.manager.CacheCleaner;
import com.wellaren.mobile.manager.CacheLocation;
import com.wellaren.mobile.manager.FeedManager;
import com.wellaren.mobile.manager.GoogleAccountManager;
import com.wellaren.mobile.manager.GoogleReader;
import com.wellaren.mobile.manager.ImageCache;
import com.wellaren.mobile.manager.KeyFragmentOne;
import com.wellaren.mobile.manager.MediaPlaybackManager;
import com.wellaren.mobile.manager.ThemeManager;
import com.wellaren.mobile.manager.UpdateManager;
import com.wellaren.mobile.manager.UsageTracker;
import com.wellaren.mobile.manager.VirtualFeedManager;
import com.wellaren.mobile.manager.WidgetUpdater;
import com.wellaren.mobile.util.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

/**
 * The application object: builds the managers once in onCreate and holds the state the screens
 * share. Activities cast getApplication() to it, so the manifest must name it.
 */
public class ApplicationContext extends Application {

	/**
	 * Built first; the caches take their root folder from it.
	 */
	public AppConfig config;
	public AppSettings preferences;
	public FeedManager dataManager;
	public VirtualFeedManager virtualFeedManager;
	/** The current item list; null until FeedItemsLoadTask or PlayListLoadTask fills it. */
	public List<FeedItem> feedItems;
	/** Feed id to feed of the current item list; null until a loader fills it. */
	public Map<Integer, Feed> feedMap;
	public ImageCache imageCache;
	public ImageCache thumbnailCache;
	public ImageCache scaledImageCache;
	public ImageCache favIconCache;
	public ImageCache enclosureCache;
	public ImageLoader imageLoader;
	public KeyFragmentOne httpClient;
	public ThemeManager themeManager;
	public MediaPlaybackManager playerController;
	public CacheCleaner cacheCleaner;
	public WidgetUpdater widgetUpdater;
	public UsageTracker usageTracker;
	public UpdateManager updateManager;
	public GoogleAccountManager googleAccountManager;
	public GoogleReader googleReader;
	/** Set by the screens on the main thread, read by the update's worker. */
	public volatile boolean isActivityVisible = false;
	public String previousTheme;
	/**
	 * Pixel size of the display when the application started; this class does not refresh it
	 * later.
	 */
	public int displayWidth;
	public int displayHeight;
	/** The one action of the update broadcast that Service2UiReceiver listens for. */
	public String service2UiAction = "com.wellaren.mobile.SERVICE2UI";

	@Override
	public void onCreate() {
		super.onCreate();
		// Everything below reads the config, and AppSettings' defaults come from it.
		config = new AppConfig(this);
		preferences = new AppSettings(this);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;

		dataManager = new FeedManager(this);
		httpClient = new KeyFragmentOne(this);

		// Needs config for the root folder and preferences for the storage type, so it must stay
		// after both.
		rebuildCaches();

		// Both create a Handler, so they are built here on the main thread.
		imageLoader = new ImageLoader(this);
		playerController = new MediaPlaybackManager(this);

		themeManager = new ThemeManager(this);
		cacheCleaner = new CacheCleaner(this);
		widgetUpdater = new WidgetUpdater(this);

		usageTracker = new UsageTracker(this);
		updateManager = new UpdateManager(this);
		// Scheduled right after the manager is built, so automatic updates are armed each time the
		// process starts.
		updateManager.scheduleAutoUpdate();
		googleAccountManager = new GoogleAccountManager(this);
		googleReader = new GoogleReader(this);
		virtualFeedManager = new VirtualFeedManager(this);
	}

	/**
	 * Moves every file of subDir from the other cache root into the root of location. The storage
	 * type of the caches is left alone; updateCacheLocation switches it afterwards.
	 */
	public void moveCache(CacheLocation location, String subDir) {
		try {
			// source points at the opposite storage: moving to SDCardCache reads from LocalCache,
			// and moving to LocalCache reads from SDCardCache.
			ImageCache source = new ImageCache(this, config.getApplicationFolder());
			source.setStorageType(location == CacheLocation.SDCardCache ? CacheLocation.LocalCache
					: CacheLocation.SDCardCache);
			ImageCache target = new ImageCache(this, config.getApplicationFolder());
			target.setStorageType(location);
			// Only target gets subDir; the source folder is built by appending subDir to its cache
			// dir below.
			target.setSubDir(subDir);

			File[] files = new File(source.getCacheDir() + subDir).listFiles();
			// listFiles returns null when the folder is missing or cannot be read; then there is
			// nothing to move.
			if (files == null)
				return;
			// The two roots may be on different file systems, so each file is copied, then deleted.
			for (File file : files) {
				// Subfolders are skipped, and a file is deleted only when saveStream reports
				// success, so a failed copy leaves the original in place.
				if (file.isFile() && target.saveStream(new FileInputStream(file), file.getName()))
					file.delete();
			}
		} catch (Exception e) {
			// One failure ends the loop; files already moved stay moved.
			ErrorLogger.log(e);
		}
	}

	/**
	 * Points all caches at the SD card or the application cache folder, as the preference says.
	 */
	public void updateCacheLocation() {
		// Example: with the SD card preference on, all five caches switch to SDCardCache;
		// otherwise they switch to LocalCache.
		CacheLocation location = preferences.isUseSdCardForStorage() ? CacheLocation.SDCardCache
				: CacheLocation.LocalCache;
		imageCache.setStorageType(location);
		thumbnailCache.setStorageType(location);
		scaledImageCache.setStorageType(location);
		favIconCache.setStorageType(location);
		enclosureCache.setStorageType(location);
	}

	public void reloadPreferences() {
		// AppSettings reads the stored preferences on every call, so a new reader is all it takes.
		preferences = new AppSettings(this);
	}

	/**
	 * Builds the file caches again from the current config and preferences. An ImageCache reads its
	 * minimum image size and root folders only when built, so this is how changes reach them; the
	 * files stay where they are.
	 */
	public void rebuildCaches() {
		imageCache = newCache("Image/");
		thumbnailCache = newCache("Thumbnail/");
		scaledImageCache = newCache("Scaled/");
		favIconCache = newCache("FavIcon/");
		enclosureCache = newCache("Podcast/");
		// The new caches get their storage type here, from the current preference.
		updateCacheLocation();
	}

	private ImageCache newCache(String subDir) {
		// Every cache shares the application folder and differs only by subdirectory, for example
		// Image/ against Thumbnail/.
		ImageCache cache = new ImageCache(this, config.getApplicationFolder());
		cache.setSubDir(subDir);
		return cache;
	}

	/**
	 * Frees the decoded images held in memory; the callers have just run out of memory.
	 */
	public void handleOutOfMemory() {
		imageLoader.clearMemoryCache();
	}

	public int getVersionCode() {
		try {
			// The versionCode from this package's manifest.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			ErrorLogger.log(e);
		}
		// Reached only when the package info is not found, so 0 means the lookup failed.
		return 0;
	}

	public int getUpdatingCount() {
		// Passes through to the update manager, so callers need not reach into updateManager.
		return updateManager.getUpdatingCount();
	}
}
