/*
 * When a track finishes, releases the player and asks the owner to play the item after the current
 * one, located through indexOfItem on the still-set currentItem.
 */
package com.wellaren.mobile.manager;

import android.media.MediaPlayer;

import com.wellaren.mobile.util.ErrorLogger;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	private MediaPlaybackManager owner;
	
	PlayerCompletionListener(MediaPlaybackManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		// Move to next item
		try {
			owner.releasePlayer();
			owner.playNext(owner.indexOfItem(owner.currentItem));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
