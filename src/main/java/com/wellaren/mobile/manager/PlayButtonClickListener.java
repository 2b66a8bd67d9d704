/*
 * Toggles playback from the play button: a playing player is stopped, and in every other case,
 * including when no player exists yet, playback is started through the owning
 * MediaPlaybackManager.
 */
package com.wellaren.mobile.manager;

import android.view.View;

import com.wellaren.mobile.util.ErrorLogger;

final class PlayButtonClickListener implements View.OnClickListener {
	private MediaPlaybackManager owner;
	
	PlayButtonClickListener(MediaPlaybackManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		try {
			if ((owner.mediaPlayer != null) && owner.mediaPlayer.isPlaying()) {
				owner.stop();
			} else {
				owner.startPlayback();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
