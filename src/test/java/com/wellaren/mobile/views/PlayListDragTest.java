package com.wellaren.mobile.views;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.activity.PlayListActivity;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.view.TouchListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Playlist reorder by drag on the grabber; TouchListView's drop positions. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h640dp") // all three rows and some room below them fit on the screen

public class PlayListDragTest extends ViewsTestBase {

	private PlayListActivity playlist;
	private TouchListView list;

	/** Queues A, B, C in that order, then opens the playlist from the Latest tab's title button. */
	private void openPlayList() throws Exception {
		List<FeedItem> items = new ArrayList<FeedItem>(app.feedItems);
		for (FeedItem item : items)
			app.dataManager.updateQueued(item, true);
		app.dataManager.updatePlayList(items);
		Activity latest = main.getCurrentActivity();
		latest.findViewById(R.id.title_button_podcast).performClick();
		Intent intent = shadowOf(latest).getNextStartedActivity();
		playlist = Robolectric.buildActivity(PlayListActivity.class, intent).setup().get();
		list = (TouchListView) playlist.findViewById(R.id.nowplaying_list);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		settle();
	}

	private static List<String> titles(List<FeedItem> items) {
		List<String> titles = new ArrayList<String>();
		for (FeedItem item : items)
			titles.add(item.getTitle());
		return titles;
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.item_title_text)).getText().toString());
		return rows;
	}

	/** Drags from the middle of the grabber (or, with onGrabber false, the title) of row from to y in the list. */
	private void dragRow(int from, float toY, boolean onGrabber) {
		View handle = list.getChildAt(from).findViewById(onGrabber ? R.id.playlist_grabber : R.id.item_title_text);
		int[] at = new int[2];
		int[] origin = new int[2];
		handle.getLocationInWindow(at);
		list.getLocationInWindow(origin);
		float x = at[0] - origin[0] + handle.getWidth() / 2f;
		drag(playlist, list, x, at[1] - origin[1] + handle.getHeight() / 2f, x, toY);
	}

	private float middleOf(int row) {
		return list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2f;
	}

	@Test
	public void dragOnGrabberReordersAndStoresThePlaylist() throws Exception {
		openPlayList();
		assertEquals(List.of("Story A", "Story B", "Story C"), rows(list));

		dragRow(0, middleOf(2), true);
		waitFor(() -> titles(app.dataManager.getPlayListItems()).equals(List.of("Story B", "Story C", "Story A")));
		settle();
		assertEquals(List.of("Story B", "Story C", "Story A"), rows(list));
	}

	@Test
	public void dropReportsOriginalAndTargetRowsOnlyForGrabberDragsThatMove() throws Exception {
		openPlayList();
		List<String> drops = new ArrayList<String>();
		list.setDropListener((from, to) -> drops.add(from + ">" + to));

		dragRow(2, middleOf(0), true);
		dragRow(1, middleOf(1) + 10, true);
		// Released below the last row, the row goes last.
		dragRow(0, list.getChildAt(2).getBottom() + 10, true);
		// A drag off the grabber is the list's own touch, not a reorder.
		dragRow(0, middleOf(2), false);
		assertEquals(List.of("2>0", "0>2"), drops);

		// The podcast picker hides the grabbers, so its rows cannot be dragged.
		playlist.findViewById(R.id.title_button_add).performClick();
		waitFor(() -> list.getChildCount() == 3
				&& list.getChildAt(0).findViewById(R.id.playlist_grabber).getVisibility() == View.GONE);
		settle();
		dragRow(0, middleOf(2), true);
		assertEquals(List.of("2>0", "0>2"), drops);
	}
}
