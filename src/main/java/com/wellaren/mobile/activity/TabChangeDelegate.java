package com.wellaren.mobile.activity;

import com.wellaren.mobile.view.tabview.ScrollableTabActivity.SliderBarActivityDelegate;

final class TabChangeDelegate extends SliderBarActivityDelegate {
	private MainActivity activity;

	TabChangeDelegate(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * The new tab index is not passed on, because handleTabChange takes no arguments.
	 */
	@Override
	protected void onTabChanged(int index) {
		activity.handleTabChange();
	}
}
