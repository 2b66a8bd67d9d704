/*
 * Refreshes the owner's progress display and reposts itself on the owner's handler one second
 * later, even after an exception, so it repeats until it is removed from that handler.
 */
package com.wellaren.mobile.manager;

import android.text.format.DateUtils;

import com.wellaren.mobile.util.ErrorLogger;

final class ProgressUpdater implements Runnable {
	private MediaPlaybackManager owner;

	ProgressUpdater(MediaPlaybackManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			owner.updateProgress();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		owner.handler.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
	}
}
