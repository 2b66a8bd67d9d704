package com.wellaren.mobile.activity;

/**
 * Screens that MainRefreshTask2 refreshes after a background feed update must implement this.
 */
public interface Refreshable {
	void refresh();

	void clearData();
}
