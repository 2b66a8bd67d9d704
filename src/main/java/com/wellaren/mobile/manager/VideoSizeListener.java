/*
 * Receives MediaPlayer video size changes and ignores them; width and height are not used.
 */
package com.wellaren.mobile.manager;

import android.media.MediaPlayer;

final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	private MediaPlaybackManager owner;
	
	VideoSizeListener(MediaPlaybackManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

	}
}
