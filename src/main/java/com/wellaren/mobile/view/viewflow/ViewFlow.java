/*
 * Keeps a window of loaded pages in loadedViews, starting at adapter position firstPosition, and
 * lays page i out at i times the flow's width, so the current page is shown by scrolling to its
 * window index times the width. setSelection rebuilds the window from scratch. A drag scrolls by
 * hand, and settle and snapToScreen start a Scroller animation that settleStep drives frame by
 * frame. When that animation ends, switched shifts the window by one page and recycles the page
 * that left it. Every scroll change reaches the indicator, and pendingScroll makes the next layout
 * reapply the current page's scroll.
 */
package com.wellaren.mobile.view.viewflow;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * Shows the adapter's views as pages in a horizontal row, one page the size of the flow at a
 * time, and moves between them by horizontal swipes or setSelection. The current page and one
 * neighbour on each side are loaded; pages that leave that window are handed back to the adapter
 * as convertView.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** A page has become current: a swipe settled or setSelection was called. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/** A drag has started to move off the current page, whose position is passed. */
	public interface ViewSwitchingListener {
		void onSwitching(int position);
	}

	/** A page view from the adapter was added, new or recycled. */
	public interface ViewAddListener {
		void onAdded(View view);
	}

	/** A move went past the last (direction > 0) or before the first (direction < 0) page. */
	public interface OutOfBoundListener {
		void onOutOfBound(int direction);
	}

	/**
	 * Pages kept loaded on each side of the current one, so the window holds at most three pages,
	 * and fewer at the ends of the adapter.
	 */
	private static final int SIDE_BUFFER = 1;
	/**
	 * A release faster than this, scaled to pixels in the constructor, turns the page whatever the
	 * distance dragged.
	 */
	private static final int SNAP_VELOCITY_DIP = 600;

	private Adapter adapter;
	/** Loaded pages; the first is the adapter's position firstPosition. */
	private final LinkedList<View> loadedViews = new LinkedList<View>();
	private int firstPosition;
	/**
	 * Adapter position of the current page; its index in loadedViews is currentAdapterIndex -
	 * firstPosition.
	 */
	private int currentAdapterIndex;
	/** Target page index in loadedViews of a running snap, or -1. */
	private int nextScreen = -1;
	/**
	 * Set when the size or configuration changed, so the next onLayout scrolls back to the current
	 * page even when its changed flag is false; only scrollToCurrent clears it.
	 */
	private boolean pendingScroll;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int maximumVelocity;
	private final int snapVelocity;
	private boolean dragging;
	/**
	 * The finger x, shifted so that downX minus the release x equals how far the scroll sits past
	 * the current page (see startDrag).
	 */
	private float downX;
	private float lastMotionX;
	private float lastMotionY;

	private ViewSwitchListener switchListener;
	private ViewSwitchingListener switchingListener;
	private ViewAddListener addListener;
	private OutOfBoundListener outOfBoundListener;
	private LineFlowIndicator indicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		// Example: density 2 gives 1200 px per second, the unit onTouchEvent asks the
		// VelocityTracker for.
		snapVelocity = (int) (SNAP_VELOCITY_DIP * context.getResources().getDisplayMetrics().density);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	public void setOnViewSwitchingListener(ViewSwitchingListener listener) {
		switchingListener = listener;
	}

	public void setOnViewAddListener(ViewAddListener listener) {
		addListener = listener;
	}

	public void setOnOutOfBoundListener(OutOfBoundListener listener) {
		outOfBoundListener = listener;
	}

	public void setFlowIndicator(LineFlowIndicator flowIndicator) {
		indicator = flowIndicator;
		updateIndicator();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * Keeps the adapter and drops the loaded pages; setSelection loads them.
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// Old pages are dropped without being offered to the new adapter, and nothing shows until
		// setSelection; until then getSelectedView returns null and touches are ignored.
		loadedViews.clear();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// Null when the current position lies outside the window, as after setAdapter and before
		// setSelection.
		int screen = currentAdapterIndex - firstPosition;
		return screen >= 0 && screen < loadedViews.size() ? loadedViews.get(screen) : null;
	}

	/**
	 * Jumps to the page, loading it and its neighbours again from the adapter, whose list may have
	 * changed. A position outside the adapter is reported to the OutOfBoundListener and the page
	 * stays; with an empty adapter nothing is shown.
	 */
	@Override
	public void setSelection(int position) {
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// An empty adapter clears the window, and the indicator gets a count of 0, so it draws
		// nothing.
		if (count == 0) {
			loadedViews.clear();
			removeAllViewsInLayout();
			requestLayout();
			updateIndicator();
			return;
		}
		if (position < 0 || position >= count) {
			if (outOfBoundListener != null) {
				outOfBoundListener.onOutOfBound(position < 0 ? -1 : 1);
			}
			return;
		}
		// A running snap is stopped first. Otherwise settleStep would compare nextScreen against
		// the rebuilt window and switch pages, and scrollToCurrent only scrolls while nextScreen
		// is -1.
		scroller.forceFinished(true);
		removeCallbacks(settleStep);
		nextScreen = -1;

		// Old pages are handed back in their old order as convertView for the new positions. Any
		// pages left over are dropped, and once the old pages run out the adapter gets null.
		LinkedList<View> recycled = new LinkedList<View>(loadedViews);
		loadedViews.clear();
		removeAllViewsInLayout();
		// Example: with 10 items, position 5 loads 4, 5 and 6 and puts the current page at index
		// 1; position 0 loads only 0 and 1.
		firstPosition = Math.max(0, position - SIDE_BUFFER);
		int last = Math.min(count - 1, position + SIDE_BUFFER);
		for (int i = firstPosition; i <= last; i++) {
			loadedViews.add(addPage(i, true, recycled.isEmpty() ? null : recycled.removeFirst()));
		}
		currentAdapterIndex = position;
		// Pages are placed and the scroll is set right away, so the new page is in view before the
		// requested layout runs.
		layoutPages();
		scrollToCurrent();
		requestLayout();
		invalidate();
		updateIndicator();

		if (switchListener != null) {
			switchListener.onSwitched(getSelectedView(), currentAdapterIndex);
		}
	}

	/**
	 * Public so the activity can pass its configuration change on; the page is put back at the new
	 * width on the next layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		pendingScroll = true;
		requestLayout();
	}

	private View addPage(int position, boolean atEnd, View convertView) {
		View view = adapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view without layout params gets MATCH_PARENT both ways; its real size comes from the
		// exact specs in onMeasure and layoutPages.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Index -1 appends and 0 prepends, so the child order follows loadedViews. addViewInLayout
		// requests no layout, and the callers request one once the window is built.
		addViewInLayout(view, atEnd ? -1 : 0, params, true);
		if (addListener != null) {
			addListener.onAdded(view);
		}
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every page is measured at exactly the flow's own measured size, whatever the adapter's
		// view asks for.
		int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (View view : loadedViews) {
			view.measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutPages();
		// In any other layout the scroll is left alone, so a layout during a drag or snap does not
		// make the page jump.
		if (changed || pendingScroll) {
			scrollToCurrent();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		pendingScroll = true;
	}

	/** Places loaded page i at i times the width. */
	private void layoutPages() {
		int width = getWidth();
		int height = getHeight();
		// Before the first layout the width is 0 and every page would get zero width, so placement
		// waits for a real size.
		if (width == 0) {
			return;
		}
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < loadedViews.size(); i++) {
			View view = loadedViews.get(i);
			view.measure(widthSpec, heightSpec);
			view.layout(i * width, 0, (i + 1) * width, height);
		}
	}

	private void scrollToCurrent() {
		// Held back during a drag or snap so the finger or the animation keeps control;
		// pendingScroll is then left as it was for the next onLayout.
		if (nextScreen == -1 && !dragging) {
			scrollTo((currentAdapterIndex - firstPosition) * getWidth(), 0);
			pendingScroll = false;
			updateIndicator();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (loadedViews.isEmpty()) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			// A page still settling is caught by the finger.
			if (!scroller.isFinished()) {
				startDrag();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkStartDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		// Once a horizontal drag starts this returns true, so the child gets a cancel and the rest
		// of the gesture goes to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (loadedViews.isEmpty()) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			if (!scroller.isFinished()) {
				startDrag();
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkStartDrag(ev);
			}
			if (dragging) {
				float x = ev.getX();
				// A finger moving left gives a positive delta and scrolls towards the next page;
				// the cast drops fractions of a pixel.
				int delta = (int) (lastMotionX - x);
				lastMotionX = x;
				int maxScroll = (loadedViews.size() - 1) * getWidth();
				// Clamped to the loaded pages, from 0 to the last page's left edge; with three
				// pages 400 px wide the limit is 800.
				int scrollX = Math.max(0, Math.min(maxScroll, getScrollX() + delta));
				scrollTo(scrollX, 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Pixels per second, capped at the platform's maximum fling speed.
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				// dragged is positive when the finger ends left of where the drag began, which
				// points towards the next page.
				settle((int) velocityTracker.getXVelocity(), (int) (downX - ev.getX()));
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// A cancelled drag snaps back to the current page without switching.
				snapToScreen(currentAdapterIndex - firstPosition);
			}
			endTouch();
			return true;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	/** Starts a drag when the finger has moved past the slop more across than down. */
	private void checkStartDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - lastMotionX);
		float dy = Math.abs(ev.getY() - lastMotionY);
		// Only horizontal movement past the slop starts a drag. lastMotionX is reset at that point
		// so the slop distance itself does not scroll the pages.
		if (dx > touchSlop && dx > dy) {
			lastMotionX = ev.getX();
			startDrag();
		}
	}

	private void startDrag() {
		dragging = true;
		// Catching a running snap stops it where it is and forgets its target, so settleStep will
		// not switch pages.
		scroller.forceFinished(true);
		removeCallbacks(settleStep);
		nextScreen = -1;
		// Measured from here, so the distance dragged includes how far off its page the flow was.
		downX = lastMotionX + getScrollX() - (currentAdapterIndex - firstPosition) * getWidth();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (switchingListener != null) {
			switchingListener.onSwitching(currentAdapterIndex);
		}
	}

	private void endTouch() {
		if (velocityTracker != null) {
			// The tracker is recycled at the end of every gesture, and trackVelocity obtains a new
			// one on the next event.
			velocityTracker.recycle();
			velocityTracker = null;
		}
		dragging = false;
	}

	/**
	 * Picks the page to settle on from the fling velocity, else from the distance dragged (more
	 * than half a page moves on). A move past either end is reported and the page stays.
	 */
	private void settle(int velocityX, int dragged) {
		int direction = 0;
		// A fling to the right (positive velocity) goes back a page and a fling to the left goes
		// forward; velocity is checked before distance. Example: width 400 and a slow release
		// after dragging 250 px left moves forward, while 150 px snaps back.
		if (velocityX > snapVelocity) {
			direction = -1;
		} else if (velocityX < -snapVelocity) {
			direction = 1;
		} else if (Math.abs(dragged) > getWidth() / 2) {
			direction = dragged > 0 ? 1 : -1;
		}
		int target = currentAdapterIndex + direction;
		// A target before 0 or at the count is refused: the listener hears the direction and the
		// flow snaps back to the current page.
		if (direction != 0 && (target < 0 || target >= adapter.getCount())) {
			if (outOfBoundListener != null) {
				outOfBoundListener.onOutOfBound(direction);
			}
			direction = 0;
		}
		snapToScreen(currentAdapterIndex - firstPosition + direction);
	}

	private void snapToScreen(int screen) {
		// nextScreen records the target so settleStep knows which page to make current when the
		// animation ends.
		nextScreen = screen;
		int delta = screen * getWidth() - getScrollX();
		// The duration is 2 ms per pixel still to go, at most 600 ms: 150 px takes 300 ms, and a
		// full 400 px page takes 600 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
		// Any step already queued is dropped so only one frame loop runs.
		removeCallbacks(settleStep);
		postOnAnimation(settleStep);
	}

	/** Moves the scroll on each animation frame until the snap ends, then makes the page current. */
	private final Runnable settleStep = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset advances the Scroller to the current time and returns false once
			// the animation has finished.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				postOnAnimation(this);
			} else if (nextScreen != -1) {
				int direction = nextScreen - (currentAdapterIndex - firstPosition);
				// Cleared before switched is called, so the scrollToCurrent inside switched is not
				// held back by a snap that counts as still running.
				nextScreen = -1;
				if (direction != 0) {
					switched(direction > 0 ? 1 : -1);
				}
			}
		}
	};

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The indicator follows every scroll, whether it comes from a drag, a snap or
		// scrollToCurrent.
		updateIndicator();
	}

	/**
	 * Makes the neighbour current, drops the page that left the window of loaded pages and loads
	 * the one that entered it, then reports the new page.
	 */
	private void switched(int direction) {
		int count = adapter.getCount();
		currentAdapterIndex += direction;
		View recycled = null;
		if (direction > 0) {
			// Example moving forward: with pages 4, 5 and 6, current 5 becomes 6, and 6 - 4 = 2
			// exceeds the buffer. Page 4 goes, firstPosition becomes 5, and 7 is loaded if it
			// exists, reusing page 4's view. From pages 0 and 1 nothing is dropped, and page 2
			// fills the window to three.
			if (currentAdapterIndex - firstPosition > SIDE_BUFFER) {
				recycled = loadedViews.removeFirst();
				removeViewInLayout(recycled);
				firstPosition++;
			}
			int newPosition = currentAdapterIndex + SIDE_BUFFER;
			// The second test keeps a position already inside the window from being loaded twice.
			if (newPosition < count && newPosition >= firstPosition + loadedViews.size()) {
				loadedViews.addLast(addPage(newPosition, true, recycled));
			}
		} else {
			// The distance from the last loaded position to the current one; when it exceeds the
			// buffer, the last page leaves the window.
			if (firstPosition + loadedViews.size() - 1 - currentAdapterIndex > SIDE_BUFFER) {
				recycled = loadedViews.removeLast();
				removeViewInLayout(recycled);
			}
			int newPosition = currentAdapterIndex - SIDE_BUFFER;
			// Only a position before the window is added, at the front, and firstPosition moves
			// down with it.
			if (newPosition >= 0 && newPosition < firstPosition) {
				loadedViews.addFirst(addPage(newPosition, false, recycled));
				firstPosition--;
			}
		}
		// Pages have changed index, so they are placed again and the scroll is recomputed to keep
		// the same page in view. Dropping the first of three pages 400 px wide moves the scroll
		// from 800 to 400.
		layoutPages();
		scrollToCurrent();
		requestLayout();
		invalidate();

		if (switchListener != null) {
			switchListener.onSwitched(getSelectedView(), currentAdapterIndex);
		}
	}

	/** Tells the indicator the page count and the scroll, in pages from the first page. */
	private void updateIndicator() {
		if (indicator == null) {
			return;
		}
		int count = adapter == null ? 0 : adapter.getCount();
		// Example: firstPosition 4, scroll 600 and width 400 give 5.5, half way from page 5 to 6.
		// With no width yet, the current position is used.
		float position = getWidth() > 0 ? firstPosition + (float) getScrollX() / getWidth()
				: currentAdapterIndex;
		// A count of 0 when no pages are loaded makes the indicator draw nothing.
		indicator.update(loadedViews.isEmpty() ? 0 : count, position);
	}
}
