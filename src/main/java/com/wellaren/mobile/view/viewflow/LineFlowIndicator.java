/*
 * Draws a translucent grey bar, full height, from the page count and scroll position that update
 * stores. onDraw recomputes the bar on every draw and draws nothing while the count is zero.
 */
package com.wellaren.mobile.view.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one line segment that shows which page of a ViewFlow is in view: the segment is the own
 * width divided by the page count and moves with the flow's scroll.
 */
public class LineFlowIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private float position;

	public LineFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(0xAA, 0x88, 0x88, 0x88));
	}

	/** Called by ViewFlow: the page count and the scroll in pages (1.5 is half way from 1 to 2). */
	void update(int count, float position) {
		this.count = count;
		this.position = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count == 0) {
			return;
		}
		// Example: 300 px wide with 3 pages gives a 100 px segment, and position 1.5 draws it from
		// 150 to 250.
		float segment = (float) getWidth() / count;
		float left = position * segment;
		canvas.drawRect(left, 0, left + segment, getHeight(), paint);
	}
}
