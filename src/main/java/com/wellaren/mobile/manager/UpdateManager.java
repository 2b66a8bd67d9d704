/*
 * Owns the feed update queue and the one worker thread that drains it. startUpdate and updateFeed
 * add ids under the object lock and start a worker if none runs. work takes one id at a time and
 * updates that feed through KeyFragmentOne and FeedParser; it then downloads pending articles,
 * images and enclosures and repeats until finish sees an empty queue. queue and worker change only
 * under the lock, while stopRequested is volatile so the worker's loops see a stop without
 * locking. When the worker ends it broadcasts once, posts the new-items notification, refreshes
 * the widgets and records the sync time.
 */
package com.wellaren.mobile.manager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Xml;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.data.FileCache;
import com.wellaren.mobile.net.HttpRequest;
import com.wellaren.mobile.net.KeyValue;
import com.wellaren.mobile.net.SortableEntry;
import com.wellaren.mobile.net.UploadPart;
import com.wellaren.mobile.receiver.AutoUpdateReceiver;
import com.wellaren.mobile.util.ErrorLogger;
import com.wellaren.mobile.util.HashUtils;
import com.wellaren.mobile.util.ImageUtils;
import com.wellaren.mobile.util.IoUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs feed updates off the UI thread on one worker of its own: downloads and parses each queued
 * feed, stores its new items, fetches the articles, images and enclosures waiting for download,
 * and tells the screens through the service2UiAction broadcast.
 */
public final class UpdateManager {
	/** Queue entry that stands for every feed; it is expanded when the worker reaches it. */
	private static final Integer ALL_FEEDS = Integer.valueOf(Integer.MIN_VALUE);
	private static final String CHANNEL_ID = "update";

	private ApplicationContext appContext;
	/**
	 * Feed ids waiting to be updated, in order and without duplicates; guarded by this object.
	 */
	private final LinkedList<Integer> queue = new LinkedList<Integer>();
	/**
	 * Non-null exactly while a worker thread owns the queue; it is set only in enqueue and cleared
	 * only in finish.
	 */
	private Thread worker;
	/**
	 * The worker reads this between steps without the lock, so a download already running finishes
	 * before the stop is noticed.
	 */
	private volatile boolean stopRequested;

	public UpdateManager(ApplicationContext appContext) {
		this.appContext = appContext;
	}

	/** Queues every feed. */
	public void startUpdate() {
		enqueue(ALL_FEEDS);
	}

	public void updateFeed(int feedId) {
		enqueue(Integer.valueOf(feedId));
	}

	/**
	 * While "Update automatically" is on, an inexact repeating alarm starts the update every
	 * update interval (minutes), also while no screen shows; when it is off, the alarm is cancelled.
	 */
	public void scheduleAutoUpdate() {
		AlarmManager alarms = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		// The PendingIntent matches the one set earlier (same request code and intent). cancel and
		// setInexactRepeating therefore act on that alarm instead of adding another.
		PendingIntent operation = PendingIntent.getBroadcast(appContext, 0,
				new Intent(appContext, AutoUpdateReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (!appContext.preferences.isAutoUpdate()) {
			alarms.cancel(operation);
			return;
		}
		// Example: an interval setting of 60 gives 3,600,000 ms, first firing an hour from now.
		// ELAPSED_REALTIME does not wake a sleeping device, so a firing waits until the device
		// wakes.
		long interval = appContext.preferences.getUpdateInterval() * DateUtils.MINUTE_IN_MILLIS;
		alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
				interval, operation);
	}

	/** The worker ends its current step, drops the rest of the queue and ends. */
	public synchronized void stopUpdate() {
		// Nothing is interrupted; the worker sees the flag at its next check.
		stopRequested = true;
		queue.clear();
	}

	/** Feeds queued or being updated; 0 when idle. */
	public synchronized int getUpdatingCount() {
		// Example: three ids queued while one feed downloads gives 4. The running worker also
		// counts as 1 while it downloads pending files.
		return queue.size() + (worker != null ? 1 : 0);
	}

	private synchronized void enqueue(Integer feedId) {
		// A new request cancels an earlier stop, so updates asked for after stopUpdate still run.
		stopRequested = false;
		// Duplicates are dropped, ALL_FEEDS included, so repeated requests do not repeat work.
		if (!queue.contains(feedId))
			queue.add(feedId);
		// At most one worker exists; a running worker picks the new id up from the queue.
		if (worker == null) {
			worker = new Thread(new Runnable() {
				public void run() {
					work();
				}
			}, "FeedUpdate");
			worker.start();
		}
	}

	private synchronized Integer nextFeed() {
		// A stop empties the queue, so the worker's loop ends at once.
		if (stopRequested)
			queue.clear();
		return queue.poll();
	}

	/** Ends the worker unless a request came in after the queue ran empty. */
	private synchronized boolean finish() {
		// This runs under the same lock as enqueue, so no id is left stranded. Either enqueue saw
		// the worker still set and this returns false to take its id, or the worker is already
		// cleared and enqueue starts a new one.
		if (!queue.isEmpty() && !stopRequested)
			return false;
		queue.clear();
		worker = null;
		return true;
	}

	private void work() {
		// Counts items added across all rounds, for the single notification at the end.
		int added = 0;
		do {
			Integer feedId;
			while ((feedId = nextFeed()) != null) {
				if (feedId.equals(ALL_FEEDS))
					queueAllFeeds();
				else
					added += update(feedId.intValue());
			}
			// Pending downloads follow each drained queue and are skipped after a stop.
			if (!stopRequested)
				downloadPending();
		} while (!finish());

		try {
			// This broadcast has no feedid extra, unlike the per-feed ones sent by update.
			appContext.sendBroadcast(new Intent(appContext.service2UiAction));
			notifyNewItems(added);
			appContext.widgetUpdater.updateWidgets();
			// The time of the last update; the first run after an install resets it to 0.
			appContext.preferences.setLastSyncTime(new Date().getTime());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private void queueAllFeeds() {
		// The first run after an install starts the sync (MainSyncTask) just before the update, so
		// the AsyncTasks queued so far finish before the feed list is read.
		FutureTask<Object> barrier = new FutureTask<Object>(new Runnable() {
			public void run() {
			}
		}, null);
		AsyncTask.SERIAL_EXECUTOR.execute(barrier);
		try {
			// After 30 s the wait gives up, the timeout is logged and the feed list is read
			// anyway.
			barrier.get(30, TimeUnit.SECONDS);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		List<Feed> feeds = appContext.dataManager.getFeeds();
		if (feeds == null)
			return;
		synchronized (this) {
			// A stop during the wait leaves the queue empty.
			if (stopRequested)
				return;
			for (Feed feed : feeds) {
				if (!queue.contains(feed.getFeedId()))
					queue.add(feed.getFeedId());
			}
		}
	}

	private static NetworkType getNetworkType(NetworkInfo info) {
		// A null info, meaning no active network, counts as offline.
		if (info == null || !info.isConnected())
			return NetworkType.Offline;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return NetworkType.Wifi;
		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			return NetworkType.Mobile;
		// Other connection types count as Unknown, which the Wi-Fi-only settings do not block.
		return NetworkType.Unknown;
	}

	/** False when offline, on mobile data with the Wi-Fi-only setting, or roaming without data. */
	private boolean isAllowed(boolean wifiOnly) {
		ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		NetworkType type = getNetworkType(info);
		if (type == NetworkType.Offline || (wifiOnly && type == NetworkType.Mobile))
			return false;
		// info is non-null here because a null info already returned Offline above.
		return !(info.isRoaming() && appContext.preferences.isUpdateNoDataInRoaming());
	}

	/**
	 * Updates one feed and tells the screens; returns the number of items added.
	 */
	private int update(int feedId) {
		int added = 0;
		try {
			Feed feed = appContext.dataManager.getFeed(feedId);
			// A missing feed or a blocked network returns before the broadcast, so the screens
			// hear only about feeds that were tried.
			if (feed == null || !isAllowed(appContext.preferences.isUpdateWifiOnly()))
				return 0;
			added = download(feed);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		Intent intent = new Intent(appContext.service2UiAction);
		intent.putExtra("feedid", feedId);
		appContext.sendBroadcast(intent);
		return added;
	}

	private static void addHeader(HttpRequest request, String key, String value) {
		// Null values are skipped, so a feed fetched for the first time goes out without
		// conditional headers.
		if (value == null)
			return;
		KeyValue header = new KeyValue();
		header.key = key;
		header.value = value;
		request.getHeaders().add(header);
	}

	private int download(Feed feed) throws Exception {
		HttpRequest request = new HttpRequest();
		request.setUrl(feed.getLink());
		// The stored ETag and Last-Modified make the GET conditional.
		addHeader(request, "If-None-Match", feed.getHttpETag());
		addHeader(request, "If-Modified-Since", feed.getHttpLastModified());
		UploadPart part = appContext.httpClient.execute(request);
		// Also a 304 (not modified) ends here.
		if (!KeyFragmentOne.isSuccess(part))
			return 0;
		byte[] body = IoUtils.readBytes(part.stream);
		if (body == null)
			return 0;
		String hash = HashUtils.md5(body);
		// Example: a server that ignores the conditional headers but returns the same bytes gives
		// the stored md5. The feed is then left untouched, sync date included.
		if (hash != null && hash.equals(feed.getStreamHash()))
			return 0;

		FeedParser parser = new FeedParser();
		// A parse error throws out of here before anything is stored, so the same body is parsed
		// again on the next run.
		parser.parse(newXmlParser(body, feed.getEncoding()));
		if ("OPML".equals(parser.feedType)) {
			importFeeds(feed, parser.outlines);
			return 0;
		}

		// A title the user gave (or the config's) stays.
		if (feed.getTitle() == null || feed.getTitle().trim().length() == 0)
			feed.setTitle(parser.title);
		if (parser.webLink != null)
			feed.setWebLink(parser.webLink);
		// The image link is replaced even with null, so a channel image that was removed
		// disappears.
		feed.setImageLink(parser.imageLink);
		// Favicon choice: the feed's icon, else the favicon of the web link, else that of the feed
		// URL.
		feed.setFavIcon(parser.favIcon != null ? parser.favIcon
				: favIconOf(parser.webLink != null ? parser.webLink : feed.getLink()));
		if (parser.pubDate != null)
			feed.setPubDate(parser.pubDate);
		feed.setFeedType(parser.feedType);
		feed.setSyncDate(new Date());
		// The new validators and hash are stored with the feed for the next conditional request
		// and body comparison.
		feed.setHttpETag(part.eTag);
		feed.setHttpLastModified(part.lastModified);
		feed.setStreamHash(hash);

		List<FeedItem> items = new ArrayList<FeedItem>();
		Set<String> keys = new HashSet<String>();
		int feedId = feed.getFeedId().intValue();
		for (FeedItem item : parser.items) {
			String key = item.getKey();
			// Skips items without a key, repeats of a key within this document, and keys already
			// stored for this feed.
			if (key == null || !keys.add(key) || appContext.dataManager.hasFeedItem(feedId, key))
				continue;
			item.setFeed(feed);
			item.setCacheGuid(UUID.randomUUID().toString());
			// Article and enclosure statuses follow the feed's download settings. DownloadPending
			// rows are what downloadPending fetches later in the same run.
			item.setArticleStatus(feed.getIsDownloadNewArticle() ? ArticleStatusEnum.DownloadPending
					: ArticleStatusEnum.None);
			item.setEnclosureStatus(item.getEnclosureLink() != null && feed.getIsDownloadNewEnclosure()
					? EnclosureStatusEnum.DownloadPending : EnclosureStatusEnum.None);
			items.add(item);
		}

		// The feed row is saved before its items; when there are no new items only the count is
		// refreshed.
		appContext.dataManager.updateFeed(feed);
		if (items.isEmpty())
			appContext.dataManager.updateFeedCount(feedId);
		else
			appContext.dataManager.addFeedItems(feedId, items);

		String iconKey = feed.getFavIconUrlMD5();
		// The icon is fetched only when it is not cached under its md5 key and the image network
		// setting allows it.
		if (iconKey != null && !appContext.favIconCache.fileExists(iconKey)
				&& isAllowed(appContext.preferences.isUpdateWifiOnlyImage()))
			appContext.favIconCache.downloadFile(feed.getFavIcon(), iconKey);
		return items.size();
	}

	/**
	 * Adds the feeds an OPML entry lists that are not stored yet and queues them in this update
	 * (unless it is being stopped), then removes the OPML entry with its items.
	 */
	private void importFeeds(Feed opml, List<Feed> feeds) throws Exception {
		for (Feed feed : feeds) {
			// A feed whose URL is already stored is skipped.
			if (appContext.dataManager.getFeedByUrl(feed.getLink()) != null)
				continue;
			appContext.dataManager.addFeed(feed);
			// Queued under the lock like enqueue; during a stop the feed is stored but not queued.
			synchronized (this) {
				if (!stopRequested)
					queue.add(feed.getFeedId());
			}
		}
		SortableEntry entry = new SortableEntry();
		entry.link = opml.getLink();
		appContext.dataManager.saveSource(entry);
	}

	/**
	 * The feed's own encoding when one is set; else the BOM or the XML declaration; else the
	 * charset detector's guess.
	 */
	private static XmlPullParser newXmlParser(byte[] body, String encoding) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// Namespaces are on because FeedParser tells Atom, RSS 1.0 and the extensions apart by
		// namespace.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		if (encoding == null || encoding.length() == 0) {
			// Latin-1 maps each byte to one char, so the first 200 bytes can be checked for a byte
			// order mark or an encoding declaration without decoding errors.
			String head = new String(body, 0, Math.min(body.length, 200), "ISO-8859-1");
			boolean bom = head.startsWith("\u00ef\u00bb\u00bf") || head.startsWith("\u00fe\u00ff")
					|| head.startsWith("\u00ff\u00fe");
			// With a byte order mark or a declaration, encoding becomes null and the parser gets
			// the raw bytes and reads the encoding itself.
			encoding = bom || head.contains("encoding=") ? null : IoUtils.detectCharset(body);
		}
		String text = encoding != null && encoding.length() > 0 ? IoUtils.decodeBytes(body, encoding) : null;
		if (text != null) {
			// Strips a leading U+FEFF left by decoding, which would otherwise sit before the XML
			// declaration.
			if (text.startsWith("\ufeff"))
				text = text.substring(1);
			parser.setInput(new StringReader(text));
		} else {
			// Also reached when decodeBytes returns null.
			parser.setInput(new ByteArrayInputStream(body), null);
		}
		return parser;
	}

	/** scheme://host/favicon.ico of a web link. */
	private static String favIconOf(String link) {
		try {
			URL url = new URL(link);
			// Only the scheme and authority (host and port) are kept and the path is dropped; a
			// null or malformed link gives null.
			return url.getProtocol() + "://" + url.getAuthority() + "/favicon.ico";
		} catch (Exception ex) {
			return null;
		}
	}

	private static String resolve(String base, String link) {
		try {
			// Resolves a relative image src against the article link. When the base is null or
			// either part is malformed, the link comes back unchanged.
			return new URL(new URL(base), link).toString();
		} catch (Exception ex) {
			return link;
		}
	}

	/**
	 * Articles (with their images) and enclosures marked DownloadPending by the update or by the
	 * download menus.
	 */
	private void downloadPending() {
		try {
			// Articles and enclosures each have their own network setting.
			if (isAllowed(appContext.preferences.isUpdateWifiOnly())) {
				for (FeedItem item : appContext.dataManager.getArticlePendingItems()) {
					// The stop flag is checked before each item, and an exception ends both loops.
					if (stopRequested)
						return;
					downloadArticle(item);
				}
			}
			if (isAllowed(appContext.preferences.isUpdateWifiOnlyPodcast())) {
				for (FeedItem item : appContext.dataManager.getEnclosurePendingItems()) {
					if (stopRequested)
						return;
					String name = item.getEnclosureLinkMD5();
					// A failed download leaves the item DownloadPending, so a later run tries it
					// again.
					if (appContext.enclosureCache.downloadFile(item.getEnclosureLink(), name)) {
						appContext.dataManager.updateEnclosureStatus(item.getFeedItemId(),
								EnclosureStatusEnum.DownloadCompleted);
						// The stored length becomes the cached file's size, cast to int.
						appContext.dataManager.updateEnclosureLength(item.getFeedItemId(),
								(int) appContext.enclosureCache.getFileSize(name));
					}
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private void downloadArticle(FeedItem item) throws Exception {
		if (item.getLink() == null)
			return;
		HttpRequest request = new HttpRequest();
		request.setUrl(item.getLink());
		UploadPart part = appContext.httpClient.execute(request);
		if (!KeyFragmentOne.isSuccess(part))
			return;
		byte[] body = IoUtils.readBytes(part.stream);
		if (body == null)
			return;
		// The charset of the response, else the feed's encoding, else the detector's guess.
		String charset = null;
		// Example: text/html; charset="UTF-8" gives UTF-8. The text after charset= loses its
		// quotes and is cut at the next semicolon. The index comes from the lowercased copy, which
		// has the same length, so the substring lines up.
		if (part.contentType != null && part.contentType.toLowerCase().contains("charset="))
			charset = part.contentType.substring(part.contentType.toLowerCase().indexOf("charset=") + 8)
					.replace("\"", "").split(";")[0].trim();
		if (charset == null) {
			Feed feed = item.getFeed() != null ? appContext.dataManager.getFeed(item.getFeed().getFeedId()) : null;
			if (feed != null && feed.getEncoding() != null && feed.getEncoding().length() > 0)
				charset = feed.getEncoding();
		}
		if (charset == null)
			charset = IoUtils.detectCharset(body);
		// UTF-8 is the last resort when detection gives nothing.
		String article = IoUtils.decodeBytes(body, charset != null ? charset : "UTF-8");
		if (article == null)
			return;
		appContext.dataManager.saveArticle(item, article);
		if (isAllowed(appContext.preferences.isUpdateWifiOnlyImage()))
			downloadImages(item, (item.getDescription() != null ? item.getDescription() : "") + article);
	}

	/**
	 * Stores the images of an article as the detail page reads them (full, thumbnail and scaled
	 * copy, keyed by md5 of the src) and records them as FileCache rows that CacheCleaner keeps.
	 */
	private void downloadImages(FeedItem item, String html) throws Exception {
		List<FileCache> caches = new ArrayList<FileCache>();
		Set<String> names = new HashSet<String>();
		for (String src : ImageUtils.extractImageUrls(html)) {
			String name = HashUtils.md5(src);
			// Rows are keyed by the md5 of the src, so an image listed twice on a page is stored
			// once.
			if (name == null || !names.add(name))
				continue;
			FileCache cache = new FileCache();
			cache.setFileCacheName(name);
			cache.setFileLink(src);
			cache.setFileType("Image");
			cache.setDownloadStatus("DownloadPending");
			cache.setFeedItemId(item.getFeedItemId());
			cache.setCacheGuid(UUID.randomUUID().toString());
			caches.add(cache);
		}
		if (caches.isEmpty())
			return;
		// Rows are inserted as DownloadPending before any download, so images skipped by a stop
		// keep that status when updateFileCaches saves the list.
		appContext.dataManager.insertFileCaches(caches);
		// The scaled copy uses the shorter screen side, which is the same in either orientation.
		int side = Math.min(appContext.displayWidth, appContext.displayHeight);
		for (FileCache cache : caches) {
			if (stopRequested)
				break;
			String name = cache.getFileCacheName();
			// An image already cached is not downloaded again, but its thumbnail and scaled copy
			// are made again.
			boolean done = appContext.imageCache.fileExists(name)
					|| appContext.imageCache.downloadFile(resolve(item.getLink(), cache.getFileLink()), name);
			if (done) {
				appContext.thumbnailCache.saveThumbnail(appContext.imageCache, name);
				appContext.scaledImageCache.saveScaledThumbnail(appContext.imageCache, name, side);
			}
			cache.setDownloadStatus(done ? "DownloadCompleted" : "DownloadFailed");
			// Each pass adds one attempt, whether the download worked or not.
			cache.setDownloadAttempt(cache.getDownloadAttempt() + 1);
		}
		appContext.dataManager.updateFileCaches(caches);
	}

	/**
	 * Notification id 0 (MainActivity clears it on resume), when a run added items while no screen
	 * of the app is visible.
	 */
	private void notifyNewItems(int count) {
		AppSettings settings = appContext.preferences;
		// Skipped when nothing was added, when notifications are off, or while a screen of the app
		// is visible.
		if (count <= 0 || !settings.isNotificationEnabled() || appContext.isActivityVisible)
			return;
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				appContext.getString(R.string.update_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
		Notification.Builder builder = new Notification.Builder(appContext, CHANNEL_ID);
		Intent intent = new Intent(appContext, MainActivity.class);
		builder.setSmallIcon(R.drawable.rss_yellow)
				.setContentTitle(appContext.getString(R.string.app_name))
				.setContentText(appContext.getString(R.string.update_new_items, count))
				.setContentIntent(PendingIntent.getActivity(appContext, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true);
		// A non-empty ringtone setting is used as the sound URI.
		if (settings.getRingtone().length() > 0)
			builder.setSound(Uri.parse(settings.getRingtone()));
		if (settings.isVibrate())
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		if (settings.isFlashlight())
			builder.setLights(Color.GREEN, 500, 2000);
		manager.notify(0, builder.build());
	}
}
