/*
 * Tests the item detail screen opened from the Latest tab and the ViewFlow that pages through its
 * items. It covers swipes and volume keys, the toasts shown past either end, a short drag that
 * snaps back and a vertical drag that stays on the page. It also checks what ViewFlow reports when
 * its adapter shrinks or empties. The drag and settle helpers come from ViewsTestBase. page() also
 * asserts that the page shown is the one the flow is scrolled to.
 */
package com.wellaren.mobile.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.activity.FeedItemDetailActivity;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.view.viewflow.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Item detail: swipe between items, volume keys, the out-of-bound toast; ViewFlow's rules. */
@RunWith(AppTestRunner.class)
public class ItemDetailFlowTest extends ViewsTestBase {

	/** Taps the list row of the Latest tab, as the user does, and opens the detail it starts. */
	private FeedItemDetailActivity open(int row) throws Exception {
		Activity list = main.getCurrentActivity();
		ListView listView = (ListView) list.findViewById(R.id.feeditem_list);
		// The row index serves as both position and id of the click; the click's intent is
		// recorded by the shadow instead of starting a screen.
		listView.performItemClick(listView.getChildAt(row), row, row);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The detail is built from the recorded intent, as the system would start it.
		FeedItemDetailActivity detail = Robolectric.buildActivity(FeedItemDetailActivity.class, intent).setup().get();
		settle();
		return detail;
	}

	private static String page(ViewFlow flow) {
		View page = flow.getSelectedView();
		// The page shown is the one the flow is scrolled onto.
		assertEquals(page.getLeft(), flow.getScrollX());
		return ((TextView) page.findViewById(R.id.feeditem_detail_title)).getText().toString();
	}

	private static void press(Activity activity, int keyCode) {
		// Both down and up are sent, the pair a real key press produces.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	@Test
	public void swipeAndVolumeKeysMoveBetweenItemsUntilTheEnds() throws Exception {
		// Row 1 opens Story B, the middle of three items.
		FeedItemDetailActivity detail = open(1);
		ViewFlow flow = (ViewFlow) detail.findViewById(R.id.viewflow);
		assertTrue(flow.getHeight() > 0);
		assertEquals("Story B", page(flow));
		int width = flow.getWidth();

		// A finger dragged from right to left shows the next item and reads it.
		drag(detail, flow, width * 0.9f, flow.getHeight() / 2f, width * 0.1f, flow.getHeight() / 2f);
		assertEquals("Story C", page(flow));
		// feedItems index 2 is Story C, which is marked read once it is shown.
		assertTrue(((FeedItem) app.feedItems.get(2)).getIsRead());
		assertText("Source 1 (1/3)", detail.getWindow().getDecorView(), R.id.title_text);

		// Past the last item: the toast says so and the page stays.
		drag(detail, flow, width * 0.9f, flow.getHeight() / 2f, width * 0.1f, flow.getHeight() / 2f);
		assertEquals("Story C", page(flow));
		assertEquals(detail.getString(R.string.no_next_article), ShadowToast.getTextOfLatestToast());
		press(detail, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("Story C", page(flow));
		// Two toasts so far: the swipe and the volume key past the last item each showed one.
		assertEquals(2, ShadowToast.shownToastCount());

		// Volume up goes back one item a press, then reports the first.
		press(detail, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals("Story B", page(flow));
		press(detail, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals("Story A", page(flow));
		assertText("Source 1 (0/3)", detail.getWindow().getDecorView(), R.id.title_text);
		press(detail, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals("Story A", page(flow));
		assertEquals(detail.getString(R.string.no_previous_article), ShadowToast.getTextOfLatestToast());

		// A drag from left to right before the first item is refused the same way; one back
		// from the middle works.
		drag(detail, flow, width * 0.1f, flow.getHeight() / 2f, width * 0.9f, flow.getHeight() / 2f);
		assertEquals("Story A", page(flow));
		// Four toasts: two at the last item and two at the first.
		assertEquals(4, ShadowToast.shownToastCount());
		// Volume down moves from A to B, and the drag back reaches A. Neither move shows a toast,
		// so the count stays at 4.
		press(detail, KeyEvent.KEYCODE_VOLUME_DOWN);
		drag(detail, flow, width * 0.1f, flow.getHeight() / 2f, width * 0.9f, flow.getHeight() / 2f);
		assertEquals("Story A", page(flow));
		assertEquals(4, ShadowToast.shownToastCount());
	}

	@Test
	public void shortDragSnapsBackAndVerticalDragStaysOnThePage() throws Exception {
		FeedItemDetailActivity detail = open(1);
		ViewFlow flow = (ViewFlow) detail.findViewById(R.id.viewflow);
		int width = flow.getWidth();
		int height = flow.getHeight();
		List<Integer> switches = new ArrayList<Integer>();
		// Records each switching event, including one that ends in a snap-back.
		flow.setOnViewSwitchingListener(switches::add);

		// Less than half a page, slowly: the flow starts switching but settles back on B.
		drag(detail, flow, width * 0.6f, height / 2f, width * 0.4f, height / 2f, 200);
		assertEquals("Story B", page(flow));
		// One switching event even though the page did not change.
		assertEquals(1, switches.size());

		// Up and down is the page's own scrolling, not a switch.
		drag(detail, flow, width / 2f, height * 0.8f, width / 2f, height * 0.2f);
		assertEquals("Story B", page(flow));
		assertEquals(1, switches.size());
	}

	@Test
	public void selectionReloadsPagesFromAShrunkAdapter() throws Exception {
		// A bare ViewFlow outside any screen, so its listener calls can be checked directly.
		ViewFlow flow = new ViewFlow(main, null);
		List<String> items = new ArrayList<String>(List.of("one", "two", "three"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(main, android.R.layout.simple_list_item_1, items);
		List<String> events = new ArrayList<String>();
		flow.setOnViewSwitchListener((view, position) -> events.add(position + ":" + ((TextView) view).getText()));
		flow.setOnViewAddListener(view -> events.add("add"));
		flow.setOnOutOfBoundListener(direction -> events.add("out" + direction));
		flow.setAdapter(adapter);
		flow.setSelection(2);
		// Two add events come before the switch is reported for position 2.
		assertEquals(List.of("add", "add", "2:three"), events);

		// The list loses its last item (ArrayAdapter tells its observers); the current page is
		// now past the end, and selecting again shows what the adapter holds.
		events.clear();
		adapter.remove("three");
		flow.setSelection(2);
		// Position 2 is now past the end, so only an out-of-bound event with direction 1 is
		// reported and no views are added.
		assertEquals(List.of("out1"), events);
		flow.setSelection(1);
		// Selecting 1 reloads from the adapter: two views, one for each remaining item.
		assertEquals(List.of("out1", "add", "add", "1:two"), events);
		assertEquals(2, flow.getChildCount());
		flow.setSelection(-1);
		// -1 is before the start and reports direction -1.
		assertEquals("out-1", events.get(events.size() - 1));

		// Emptied: nothing is shown and nothing reported.
		events.clear();
		adapter.clear();
		flow.setSelection(0);
		// Selecting 0 on an empty adapter leaves no children and no selected view, and reports no
		// event, not even out-of-bound.
		assertEquals(0, flow.getChildCount());
		assertNull(flow.getSelectedView());
		assertEquals(List.of(), events);
	}
}
