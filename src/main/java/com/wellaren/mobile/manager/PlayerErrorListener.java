/*
 * On a player error, releases the player and has the owner show the playback error.
 */
package com.wellaren.mobile.manager;

import android.media.MediaPlayer;

import com.wellaren.mobile.util.ErrorLogger;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {

	private MediaPlaybackManager owner;
	
	PlayerErrorListener(MediaPlaybackManager owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		try{
			owner.releasePlayer(); 
			owner.showPlaybackError();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		// False tells MediaPlayer the error was not handled, so it goes on to call its completion
		// listener.
		return false;
	}
}
