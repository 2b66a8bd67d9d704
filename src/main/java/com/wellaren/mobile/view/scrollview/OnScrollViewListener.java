/*
 * Callback for scroll changes, given the source view and its new and previous offsets in pixels.
 */
package com.wellaren.mobile.view.scrollview;

/**
 * Receives every scroll position change of an ObservableScrollView.
 */
public interface OnScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
