/*
 * startDrag sets the drag state on the down event, onTouchEvent and the autoScroll loop update it,
 * and stopDrag clears it. dispatchDraw reads this state each frame to paint the marker line and
 * the floating row image. Positions are adapter positions, while dragY and grabOffset are pixels
 * in the list's own coordinates. Dragging works only after setDropListener. The listener hears
 * only about the release, and the view never reorders anything itself.
 */
package com.wellaren.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.goseven.de.technews.blog.R;

/**
 * A ListView whose rows can be dragged to a new place by their grabber (R.id.playlist_grabber).
 * While dragging, a copy of the row follows the finger, a line marks where it will land and the
 * list scrolls when the finger is near its top or bottom. On release the DropListener gets the
 * row's old and new positions. Touches that do not start on a visible grabber go to ListView.
 */
public class TouchListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	private boolean dragging;
	private int fromPosition;
	private int toPosition;
	/**
	 * Latest finger y in list pixels; both the target row and the image's place come from it.
	 */
	private int dragY;
	/** Distance from the row's top to the finger when the drag started. */
	private int grabOffset;
	private int rowHeight;
	private Bitmap dragBitmap;
	private final Paint bitmapPaint = new Paint();
	private final Paint linePaint = new Paint();
	private final Rect grabberRect = new Rect();

	/**
	 * Repeats every 30 ms while the finger stays near an edge. updateTarget runs after each scroll
	 * because the rows move under a still finger. The loop stops once the step is 0 or the drag
	 * ends.
	 */
	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			int step = edgeScrollStep();
			if (dragging && step != 0) {
				scrollListBy(step);
				updateTarget();
				invalidate();
				postDelayed(this, 30);
			}
		}
	};

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The alpha makes the row copy partly see-through; the line width is 3 dp turned into
		// pixels.
		bitmapPaint.setAlpha(0xB0);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true on ACTION_DOWN takes the whole gesture, so later events skip the children
		// and reach onTouchEvent with dragging already true.
		if (dropListener != null && ev.getAction() == MotionEvent.ACTION_DOWN
				&& startDrag((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			dragY = (int) ev.getY();
			updateTarget();
			// Removing before posting keeps a single auto-scroll loop running, however many moves
			// arrive.
			removeCallbacks(autoScroll);
			post(autoScroll);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			dragY = (int) ev.getY();
			// The target is refreshed from the release point first; both positions survive
			// stopDrag for the report below.
			updateTarget();
			stopDrag();
			// Only a row that lands somewhere else is reported.
			if (fromPosition != toPosition) {
				dropListener.drop(fromPosition, toPosition);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		return true;
	}

	/** Starts a drag when (x, y) is on the visible grabber of a row. */
	private boolean startDrag(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return false;
		}
		// getChildAt takes an index among the visible rows, so the first visible position is
		// subtracted.
		View row = getChildAt(position - getFirstVisiblePosition());
		View grabber = row == null ? null : row.findViewById(R.id.playlist_grabber);
		if (grabber == null || !grabber.isShown()) {
			return false;
		}
		grabberRect.set(0, 0, grabber.getWidth(), grabber.getHeight());
		// Turns the grabber's bounds into list coordinates so they can be compared with the touch
		// point.
		offsetDescendantRectToMyCoords(grabber, grabberRect);
		if (!grabberRect.contains(x, y)) {
			return false;
		}
		dragging = true;
		fromPosition = toPosition = position;
		dragY = y;
		// Example: a row top of 100 and a touch at 130 give an offset of 30, so with the finger at
		// 250 the copy's top is drawn at 220.
		grabOffset = y - row.getTop();
		rowHeight = row.getHeight();
		// A row with no size yet gets no image; the drag still works, only without the floating
		// copy.
		if (row.getWidth() > 0 && row.getHeight() > 0) {
			dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(dragBitmap));
		}
		if (getParent() != null) {
			// Keeps an enclosing container from taking over the vertical moves mid-drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
		return true;
	}

	private void stopDrag() {
		dragging = false;
		removeCallbacks(autoScroll);
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		invalidate();
	}

	/** The row under the finger; above or below all rows it is the first or last visible one. */
	private void updateTarget() {
		// x is 0 because rows span the list's width. In a gap between rows neither branch matches,
		// so the previous target stays.
		int position = pointToPosition(0, dragY);
		if (position == INVALID_POSITION) {
			if (dragY < 0 || getChildCount() > 0 && dragY < getChildAt(0).getTop()) {
				position = getFirstVisiblePosition();
			} else if (getChildCount() > 0 && dragY >= getChildAt(getChildCount() - 1).getBottom()) {
				position = getLastVisiblePosition();
			}
		}
		if (position != INVALID_POSITION && position < getCount()) {
			toPosition = position;
		}
	}

	/** Scrolls up within the top sixth of the list and down within the bottom sixth. */
	private int edgeScrollStep() {
		// Example: a height of 600 and a row height of 80 give 100 px edges and 20 px steps, so a
		// finger at y 50 returns -20. A row height below 4 still gives a step of 1.
		int edge = getHeight() / 6;
		int step = Math.max(rowHeight / 4, 1);
		if (dragY < edge) {
			return -step;
		}
		if (dragY > getHeight() - edge) {
			return step;
		}
		return 0;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children keeps the line and the row copy on top of them.
		super.dispatchDraw(canvas);
		if (!dragging) {
			return;
		}
		// The line goes below the target row when moving down and above it when moving up.
		View target = getChildAt(toPosition - getFirstVisiblePosition());
		// target is null once the target row has scrolled out of view, and then no line is drawn.
		if (target != null && toPosition != fromPosition) {
			int lineY = toPosition > fromPosition ? target.getBottom() : target.getTop();
			canvas.drawLine(0, lineY, getWidth(), lineY, linePaint);
		}
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, dragY - grabOffset, bitmapPaint);
		}
	}
}
