/*
 * Receives MediaPlayer seek-completion events and does nothing with them.
 */
package com.wellaren.mobile.manager;

import android.media.MediaPlayer;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	private MediaPlaybackManager owner;
	
	SeekCompleteListener(MediaPlaybackManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onSeekComplete(MediaPlayer mp) {

	}
}
