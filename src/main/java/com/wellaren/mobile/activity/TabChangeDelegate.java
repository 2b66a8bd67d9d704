package com.wellaren.mobile.activity;

import com.wellaren.mobile.view.tabview.ScrollableTabActivity.SliderBarActivityDelegate;

final class TabChangeDelegate extends SliderBarActivityDelegate {
	private MainActivity activity;

	TabChangeDelegate(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * The new tab index is not passed on, because attachTitleBarTouchListener takes only the activity.
	 */
	@Override
	protected void onTabChanged(int index) {
		MainActivity.attachTitleBarTouchListener(activity);
	}
}
