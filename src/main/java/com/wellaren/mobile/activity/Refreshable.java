package com.wellaren.mobile.activity;

/**
 * Every tab screen implements this: the main menu's tasks refresh the current tab through it.
 */
public interface Refreshable {
	void refresh();

	void clearData();
}
