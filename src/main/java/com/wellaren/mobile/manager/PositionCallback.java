/*
 * Single-method callback that takes one boxed Integer position.
 */
package com.wellaren.mobile.manager;

/**
 * Receives the position that BackgroundTask hands on off the UI thread.
 */
interface PositionCallback {
	void onPosition(Integer position);
}
