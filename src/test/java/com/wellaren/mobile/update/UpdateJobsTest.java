/*
 * Runs the app's update through each path that starts it: first run, Refresh all from the main
 * menu, one source's refresh, update on startup, leaving source management, the stop command, and
 * the repeating alarm armed from settings. Each test serves RSS or Atom from the per-test
 * LocalServer and lets UpdateTestBase.idle drain the update. It then checks stored feeds and
 * items, list rows, toasts, notifications, widget text or scheduled alarms. THIRD and rssWith grow
 * the served feed, so a later update has new items to find.
 */
package com.wellaren.mobile.update;

import static com.wellaren.mobile.AppStart.app;
import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.ManageSourceActivity;
import com.wellaren.mobile.activity.SettingsActivity;
import com.wellaren.mobile.activity.SourceItemActivity;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.provider.WidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Feed update, first run, notification and widget. */
@RunWith(AppTestRunner.class)
public class UpdateJobsTest extends UpdateTestBase {
	/**
	 * Tests derive a fourth item with replace('3', '4'). That changes only the guid, to story-4,
	 * because the title and pubDate here contain no 3.
	 */
	static final String THIRD = "<item><title>Third story</title><guid>story-3</guid>"
			+ "<pubDate>Wed, 16 Dec 2026 10:00:00 GMT</pubDate></item>";

	/**
	 * The served URL of the fixture feed, set again for each test because each test gets a new
	 * server.
	 */
	String rss;

	@Before
	public void setUp() throws Exception {
		rss = server.put("/rss.xml", "application/rss+xml", LocalServer.resource("feeds/rss.xml"));
	}

	static String rssWith(String items) throws Exception {
		// Inserts items just before the channel closes, after the fixture's own two items.
		return LocalServer.resource("feeds/rss.xml").replace("</channel>", items + "</channel>");
	}

	@Test
	public void firstRunShowsInitMessageAddsConfigSourcesAndUpdates() throws Exception {
		MainActivity main = firstRun(rss).get();

		// The first run shows the init dialog, which the shadow keeps as the latest alert dialog.
		assertEquals(app().getString(R.string.init_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(app().getVersionCode(), app().preferences.getLastVersionCode());
		Feed feed = app().dataManager.getFeedByUrl(rss);
		assertEquals("Source 1", feed.getTitle());
		assertEquals("RSS", feed.getFeedType());
		assertEquals(2, feed.getTotalCount());
		List<FeedItem> items = items(feed);
		// Items are stored newest first, so the fixture's first story sits at index 1.
		FeedItem first = items.get(1), second = items.get(0);
		assertEquals("First story", first.getTitle());
		assertEquals(server.url("/first"), first.getLink());
		assertEquals("story-1", first.getKey());
		assertEquals("Ann", first.getAuthor());
		assertEquals(date("2026-12-14T10:00:00Z"), first.getPubDate());
		assertNull(first.getEnclosureLink());
		assertEquals("Second story", second.getTitle());
		assertEquals(server.url("/episode.mp3"), second.getEnclosureLink());
		assertEquals("audio/mpeg", second.getEnclosureType());
		// 1000 is the length the feed declares; nothing has been downloaded here.
		assertEquals(1000, second.getEnclosureLength().intValue());
		// The list loads apart from the update, so its row count is polled.
		waitFor(() -> rows(main.getCurrentActivity()) == 2);
		assertEquals(2, rows(main.getCurrentActivity()));
	}

	@Test
	public void refreshAllFromMenuUpdatesEveryFeedAndSkipsOneThatFails() throws Exception {
		MainActivity main = firstRun(rss).get();
		// Nothing is put at /missing.xml, so this feed's fetch fails; the checks below expect the
		// run to go on to the other feeds.
		Feed missing = addFeed(server.url("/missing.xml"));
		Feed atom = addFeed(server.put("/atom.xml", "application/atom+xml", LocalServer.resource("feeds/atom.xml")));

		shadowOf(main).clickMenuItem(R.id.main_menu_refresh_all);
		idle();

		FeedItem entry = items(atom).get(0);
		assertEquals("Atom entry", entry.getTitle());
		assertEquals(server.url("/atom/entry"), entry.getLink());
		assertEquals("urn:entry:1", entry.getKey());
		assertEquals("Bob", entry.getAuthor());
		assertEquals(date("2026-12-15T12:00:00Z"), entry.getPubDate());
		assertEquals("Local Atom", feed(atom).getTitle());
		assertEquals("Atom", feed(atom).getFeedType());
		// The failed feed stays empty, the RSS feed keeps its two items, and the Atom feed gains
		// its entry.
		assertTrue(items(missing).isEmpty());
		assertEquals(2, items(app().dataManager.getFeedByUrl(rss)).size());
		// The Latest tab reloads on the update broadcast; nothing else refreshes it here.
		waitFor(() -> rows(main.getCurrentActivity()) == 3);
		// Three rows: the RSS feed's two plus the Atom entry; the failed feed adds none.
		assertEquals(3, rows(main.getCurrentActivity()));
	}

	@Test
	public void refreshFromSourceItemMenuUpdatesOnlyThatFeed() throws Exception {
		firstRun(rss);
		Feed atom = addFeed(server.put("/atom.xml", "application/atom+xml", LocalServer.resource("feeds/atom.xml")));
		// The RSS feed now serves a third item, so its staying at two items below shows the
		// refresh touched only the Atom feed.
		server.put("/rss.xml", "application/rss+xml", rssWith(THIRD));
		SourceItemActivity screen = Robolectric.buildActivity(SourceItemActivity.class,
				new Intent(app(), SourceItemActivity.class).putExtra("feed_id", atom.getFeedId())).setup().get();
		idle();
		// The Atom feed was added but never updated, so the screen starts empty.
		assertEquals(0, rows(screen));

		shadowOf(screen).clickMenuItem(R.id.source_item_option_menu_refresh);
		idle();

		waitFor(() -> rows(screen) == 1);
		assertEquals(1, rows(screen));
		assertEquals(2, items(app().dataManager.getFeedByUrl(rss)).size());
	}

	@Test
	public void updateOnStartAndAfterLeavingManageSources() throws Exception {
		// The first activity is fully destroyed, so the next build is a fresh start and not a
		// resume.
		firstRun(rss).pause().stop().destroy();
		Feed feed = app().dataManager.getFeedByUrl(rss);
		server.put("/rss.xml", "application/rss+xml", rssWith(THIRD));
		// The startup setting is written straight to the default shared preferences, under the key
		// the settings use.
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean("SETTINGS_UPDATES_UPDATE_ON_STARTUP", true).commit();

		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		assertEquals(3, items(feed).size());

		// story-4 is this update's only new item; the startup update above already stored story-3.
		server.put("/rss.xml", "application/rss+xml", rssWith(THIRD + THIRD.replace('3', '4')));
		ManageSourceActivity sources = Robolectric.buildActivity(ManageSourceActivity.class).setup().get();
		// Back returns true and finishes the sources screen. Leaving it starts an update that
		// brings the count to four.
		assertTrue(sources.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(sources.isFinishing());
		idle();
		assertEquals(4, items(feed).size());
	}

	@Test
	public void stopFromMenuEndsTheCurrentFeedAndDropsTheRest() throws Exception {
		// This server holds every /held path until release, which keeps the update busy on this
		// feed while the stop is requested.
		BytesServer held = new BytesServer();
		try {
			MainActivity main = firstRun(rss).get();
			Feed slow = addFeed(held.put("/held.xml", "application/rss+xml", LocalServer.resource("feeds/rss.xml")
					.replace("{base}", held.url("")).getBytes(StandardCharsets.UTF_8)));
			Feed atom = addFeed(server.put("/atom.xml", "application/atom+xml", LocalServer.resource("feeds/atom.xml")));

			shadowOf(main).clickMenuItem(R.id.main_menu_refresh_all);
			// Waits until the update is blocked on the held feed before the menu is read, so the
			// run is surely in progress.
			assertTrue(held.held.await(10, TimeUnit.SECONDS));
			RoboMenu menu = new RoboMenu(main);
			// The menu is created and prepared by hand so that the visibility of its items during
			// the run can be read.
			main.onCreateOptionsMenu(menu);
			main.onPrepareOptionsMenu(menu);
			assertTrue(menu.findItem(R.id.main_menu_stop_refresh).isVisible());
			assertFalse(menu.findItem(R.id.main_menu_refresh_all).isVisible());

			shadowOf(main).clickMenuItem(R.id.main_menu_stop_refresh);
			assertEquals(app().getString(R.string.request_stop_update), ShadowToast.getTextOfLatestToast());
			// Released after the stop: the held feed completes with its two items, and the Atom
			// feed, queued after it, is never fetched.
			held.release.countDown();
			idle();
			assertEquals(0, app().getUpdatingCount());
			assertEquals(2, items(slow).size());
			assertTrue(items(atom).isEmpty());

			// A stop does not outlast its run.
			shadowOf(main).clickMenuItem(R.id.main_menu_refresh_all);
			idle();
			// A new run fetches the Atom feed, so the earlier stop did not carry over into it.
			assertEquals(1, items(atom).size());
		} finally {
			held.server.stop(0);
		}
	}

	@Test
	public void newItemsNotifyUntilMainResumesAndRefreshTheWidget() throws Exception {
		AppWidgetManager widgets = AppWidgetManager.getInstance(app());
		// The widget is registered before the first run so that later updates have a widget to
		// refresh.
		int widgetId = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget);
		ActivityController<MainActivity> main = firstRun(rss);
		// The main screen is paused, so it is not in front; the test expects notifications in that
		// state.
		main.pause();
		NotificationManager notifications = app().getSystemService(NotificationManager.class);
		// Clears whatever the first run may have posted, so the check below sees only the new
		// notification.
		notifications.cancel(0);
		server.put("/rss.xml", "application/rss+xml", rssWith(THIRD));

		// Leaving source management starts the update that finds story-3.
		Robolectric.buildActivity(ManageSourceActivity.class).setup().get().onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();

		waitFor(() -> shadowOf(notifications).getNotification(0) != null);
		Notification notification = shadowOf(notifications).getNotification(0);
		assertNotNull(notification);
		// update_new_items formatted with 1, the single new item.
		assertEquals(app().getString(R.string.update_new_items, 1),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		TextView title = (TextView) shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_title);
		waitFor(() -> "Third story".equals(title.getText().toString()));
		assertEquals("Third story", title.getText().toString());

		// Resuming the main screen clears notification 0.
		main.resume();
		assertNull(shadowOf(notifications).getNotification(0));
		// An update that adds nothing posts no notification.
		app().updateManager.startUpdate();
		idle();
		assertNull(shadowOf(notifications).getNotification(0));
		assertEquals(Arrays.asList("Third story", "Second story", "First story"),
				titles(items(app().dataManager.getFeedByUrl(rss))));
	}

	/**
	 * "Update automatically" set in settings arms a repeating update; while no screen
	 * shows, its new items are stored and notified; a Refresh all in front notifies nothing; off
	 * cancels it.
	 */
	@Test
	public void autoUpdateArmedFromSettingsNotifiesOnlyWhileNoScreenShows() throws Exception {
		ActivityController<MainActivity> main = firstRun(rss);
		Feed feed = app().dataManager.getFeedByUrl(rss);
		AlarmManager alarms = app().getSystemService(AlarmManager.class);
		NotificationManager notifications = app().getSystemService(NotificationManager.class);
		// No alarm exists before the setting is turned on.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());

		returnFromSettings(main.get(), true);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The interval of 30 chosen in returnFromSettings is read as minutes: 1800000 ms.
		assertEquals(TimeUnit.MINUTES.toMillis(30), alarm.getIntervalMs());

		server.put("/rss.xml", "application/rss+xml", rssWith(THIRD));
		shadowOf(main.get()).clickMenuItem(R.id.main_menu_refresh_all);
		idle();
		assertEquals(3, items(feed).size());
		// With the main screen in front, the update stores story-3 but posts no notification.
		assertNull(shadowOf(notifications).getNotification(0));

		main.pause();
		server.put("/rss.xml", "application/rss+xml", rssWith(THIRD + THIRD.replace('3', '4')));
		// Sending the alarm's PendingIntent runs the update as the alarm does when it goes off,
		// here with the main screen paused.
		alarm.operation.send();
		idle();
		assertEquals(4, items(feed).size());
		assertNotNull(shadowOf(notifications).getNotification(0));

		main.resume();
		returnFromSettings(main.get(), false);
		// Turning the setting off cancels the repeating alarm.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	/** Opens settings from the main menu, sets "Update automatically" (interval 30) and returns. */
	private static void returnFromSettings(MainActivity main, boolean auto) {
		shadowOf(main).clickMenuItem(R.id.main_menu_settings);
		// Settings is started for result; the shadow returns its intent so the settings activity
		// can be built from it.
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
		((CheckBoxPreference) settings.findPreference("SETTINGS_UPDATES_AUTO")).setChecked(auto);
		((ListPreference) settings.findPreference("SETTINGS_UPDATES_UPDATEINTERVAL")).setValue("30");
		settings.finish();
		// The result is delivered by hand as RESULT_CANCELED; the assertions show the main screen
		// applies the changed preferences on this return anyway.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
	}
}
