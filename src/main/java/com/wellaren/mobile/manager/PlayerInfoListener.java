/*
 * Receives MediaPlayer info events and ignores them, returning false so that each one is reported
 * as not handled.
 */
package com.wellaren.mobile.manager;

import android.media.MediaPlayer;

final class PlayerInfoListener implements MediaPlayer.OnInfoListener {
	private MediaPlaybackManager owner;
	
	PlayerInfoListener(MediaPlaybackManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}
}
