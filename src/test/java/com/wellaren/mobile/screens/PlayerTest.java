/*
 * Drives the playlist screen and the app's shared player controller against Robolectric's shadow
 * media player. Setup stores a feed with five items and registers a 60-second medium for the files
 * of the two downloaded enclosures. Taps and clicks run the main looper until idle so that posted
 * work finishes before the test asserts. The tests check queue order, the podcast picker, seeking,
 * pausing with stored positions, stepping at the ends of the queue and advancing on completion.
 * They also check restoring the last played item, handing undownloaded enclosures to another app,
 * and pausing on unplug or power removal as the preferences say.
 */
package com.wellaren.mobile.screens;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.activity.PlayListActivity;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.manager.MediaPlaybackManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Playlist, player, pause on unplug / power removal; queue order, next/previous at the ends. */
@RunWith(AppTestRunner.class)
public class PlayerTest extends Screens {

	/**
	 * The seeded items are kept so their stored state can be looked up by id; E is not kept
	 * because no test refers to it again.
	 */
	private FeedItem a, b, c, d;
	private PlayListActivity screen;
	/**
	 * Kept so that a test can pause the screen while playback goes on.
	 */
	private ActivityController<PlayListActivity> controller;

	@Before
	public void seed() throws Exception {
		Feed feed = feed("Casts", "http://127.0.0.1/casts.xml");
		// Queue order C, A, B; B is not downloaded, D not queued, E has no enclosure.
		a = item(feed, "A", "a.mp3", EnclosureStatusEnum.DownloadCompleted, true, 1);
		b = item(feed, "B", "b.mp3", EnclosureStatusEnum.None, true, 2);
		c = item(feed, "C", "c.mp3", EnclosureStatusEnum.DownloadCompleted, true, 0);
		d = item(feed, "D", "d.mp3", EnclosureStatusEnum.None, false, null);
		item(feed, "E", null, null, false, null);
		for (FeedItem i : new FeedItem[] { a, c })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.enclosureCache.getFilePath(i.getEnclosureLinkMD5())),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		screen = open();
	}

	private PlayListActivity open() throws Exception {
		controller = Robolectric.buildActivity(PlayListActivity.class, new Intent(app, PlayListActivity.class)).setup();
		PlayListActivity activity = controller.get();
		// The screen is returned only once its adapter exists, since the list fills after setup.
		waitFor(() -> activity.adapter != null);
		return activity;
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < screen.adapter.getCount(); i++)
			titles.add(((FeedItem) screen.adapter.getItem(i)).getTitle());
		return titles;
	}

	private void tap(String title) {
		((ListView) screen.findViewById(R.id.nowplaying_list)).performItemClick(null, titles().indexOf(title), 0);
		idle();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	private String title() {
		return text(screen.getWindow().getDecorView(), R.id.title_text);
	}

	private boolean playing(String title) {
		FeedItem current = app.playerController.getCurrentItem();
		// True only when the controller is playing and its current item has the given title; a
		// paused or empty controller gives false.
		return app.playerController.isPlaying() && current != null && current.getTitle().equals(title);
	}

	private Integer position(FeedItem item) {
		// Reads the position from the database, not from the player, so it shows what was stored;
		// it is null until something is saved.
		return app.dataManager.getFeedItem(item.getFeedItemId()).getEnclosureCurrentPosition();
	}

	@Test
	public void playlistInQueueOrderPickerTicksAndClears() throws Exception {
		assertEquals(List.of("C", "A", "B"), titles());
		assertEquals(screen.getString(R.string.playlist), title());

		// The add button switches to the podcast picker (every item with an enclosure); a tap ticks D in.
		click(R.id.title_button_add);
		// The picker lists every item with an enclosure, so E is absent; the order of the picker
		// is not checked.
		waitFor(() -> titles().size() == 4 && titles().containsAll(List.of("A", "B", "C", "D")));
		assertEquals(screen.getString(R.string.podcast), title());
		tap("D");
		waitFor(() -> app.dataManager.getFeedItem(d.getFeedItemId()).getIsQueued());
		// Ticking an undownloaded item into the queue also schedules its download.
		assertEquals(EnclosureStatusEnum.DownloadPending, app.dataManager.getFeedItem(d.getFeedItemId()).getEnclosureStatus());

		click(R.id.title_button_add);
		waitFor(() -> title().equals(screen.getString(R.string.playlist)));
		// D, the item added last, shows first in the queue.
		assertEquals(List.of("D", "C", "A", "B"), titles());

		shadowOf(screen).clickMenuItem(R.id.playlist_option_menu_clear_playlist);
		waitFor(() -> screen.adapter.getCount() == 0);
		assertTrue(app.dataManager.getPlayListItems().isEmpty());
	}

	@Test
	public void playSeekPauseSaveAndStepAtTheEnds() throws Exception {
		tap("C");
		waitFor(() -> playing("C"));
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("C", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

		SeekBar bar = (SeekBar) screen.findViewById(R.id.time_progress);
		// Calls the listener as a user drag to 20000 ms would.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 20000, true);
		// Two seconds of looper time let playback move on and the bar refresh, so progress must
		// land above 20000 and at most 22000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(60000, bar.getMax());
		assertTrue(bar.getProgress() > 20000 && bar.getProgress() <= 22000);

		// Pause stops the player, stores the position and removes the notification.
		click(R.id.pause);
		assertFalse(app.playerController.isPlaying());
		// The stored position is 22000: the 20000 seek plus the two seconds idled above.
		waitFor(() -> Integer.valueOf(22000).equals(position(c)));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		// Next skips B (not downloaded); past the end and the start nothing changes.
		click(R.id.pause);
		waitFor(() -> playing("C"));
		click(R.id.next);
		waitFor(() -> playing("A"));
		// B is the only item after A and is not downloaded, so a second next leaves A playing.
		click(R.id.next);
		assertTrue(playing("A"));
		click(R.id.prev);
		waitFor(() -> playing("C"));
		// C is first in the queue, so prev at this point changes nothing.
		click(R.id.prev);
		assertTrue(playing("C"));
		// Switching away from A stored A's position, not C's.
		waitFor(() -> position(a) != null);
		// C still holds the 22000 stored at the pause, so switching between items did not
		// overwrite it.
		assertEquals(Integer.valueOf(22000), position(c));
	}

	@Test
	public void completionAdvancesAndLastPlayedIsRestored() throws Exception {
		tap("C");
		waitFor(() -> playing("C"));
		// Sixty-one seconds runs past the 60-second medium, so completion moves on to the next
		// playable item, A.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		waitFor(() -> playing("A"));

		// A new start (new player controller) selects the last played item without playing it.
		app.playerController.stop();
		// A fresh controller stands in for a new app start; opening the playlist again makes it
		// select the last played item.
		app.playerController = new MediaPlaybackManager(app);
		open();
		waitFor(() -> app.playerController.getCurrentItem() != null);
		assertEquals("A", app.playerController.getCurrentItem().getTitle());
		assertFalse(app.playerController.isPlaying());
	}

	@Test
	public void enclosureWithoutFilePlaysElsewhere() throws Exception {
		tap("B");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Because B has no file, it is sent to another app as ACTION_VIEW on the enclosure link,
		// with a hint toast.
		assertEquals(b.getEnclosureLink(), view.getDataString());
		assertEquals("audio/mpeg", view.getType());
		assertEquals(screen.getString(R.string.playback_hint), ShadowToast.getTextOfLatestToast());

		// A downloaded enclosure whose file is gone plays elsewhere too and is downloaded again.
		app.dataManager.saveEnclosurePosition(a.getFeedItemId(), 5000);
		new File(app.enclosureCache.getFilePath(a.getEnclosureLinkMD5())).delete();
		tap("A");
		assertEquals(a.getEnclosureLink(), shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals(EnclosureStatusEnum.DownloadPending, app.dataManager.getFeedItem(a.getFeedItemId()).getEnclosureStatus());
		assertFalse(app.playerController.isPlaying());

		// Switching to C and pausing it stores C's position and keeps A's, which no player knew.
		tap("C");
		waitFor(() -> playing("C"));
		click(R.id.pause);
		waitFor(() -> position(c) != null);
		assertEquals(Integer.valueOf(5000), position(a));
	}

	@Test
	public void unplugAndPowerRemovalPauseAsSet() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SETTINGS_MEDIA_PAUSE_HEADSET_DISCONNECTED", true)
				.putBoolean("SETTINGS_MEDIA_PAUSE_POWER_REMOVAL", false).commit();
		// C is prepared while the playlist is away: it plays, with its notification.
		((ListView) screen.findViewById(R.id.nowplaying_list)).performItemClick(null, titles().indexOf("C"), 0);
		controller.pause();
		waitFor(() -> playing("C"));
		assertEquals("C", shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).extras
				.getString(Notification.EXTRA_TITLE));
		// Pausing on power removal is off, so C keeps playing; pausing on headset disconnect is
		// on, so the becoming-noisy broadcast pauses it.
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		idle();
		assertTrue(playing("C"));
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		idle();
		assertFalse(app.playerController.isPlaying());
	}
}
