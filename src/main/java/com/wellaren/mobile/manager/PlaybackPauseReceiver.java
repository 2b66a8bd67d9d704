/*
 * Broadcast receiver that MediaPlaybackManager owns. It checks whether the owner is playing,
 * matches the action against the two settings and calls the owner's stop.
 */
package com.wellaren.mobile.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.wellaren.mobile.util.ErrorLogger;

/**
 * Stops (pauses: the position is saved) running playback when the headset is unplugged or the
 * power is removed, each as its media setting asks.
 */
final class PlaybackPauseReceiver extends BroadcastReceiver {
	private MediaPlaybackManager owner;

	PlaybackPauseReceiver(MediaPlaybackManager owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Broadcasts that arrive while nothing plays are ignored.
			if (!owner.isPlaying()) {
				return;
			}
			String action = intent.getAction();
			if ((AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action) && owner.context.preferences.isMediaPauseOnHeadsetDisconnected())
					|| (Intent.ACTION_POWER_DISCONNECTED.equals(action) && owner.context.preferences.isMediaPauseOnPowerRemoval())) {
				owner.stop();
			}
		} catch (Exception ex) {
			// Errors are logged, so onReceive never throws.
			ErrorLogger.log(ex);
		}
	}
}
