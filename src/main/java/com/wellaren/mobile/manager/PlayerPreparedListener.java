/*
 * Starts playback once the MediaPlayer is prepared. It marks the owner prepared, corrects the
 * item's stored duration and file size against the player and the enclosure cache, resumes from
 * the saved position and begins progress updates. The UI is touched only when an activity is
 * attached.
 */
package com.wellaren.mobile.manager;

import android.media.MediaPlayer;
import android.widget.ImageButton;

import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	private MediaPlaybackManager owner;
	
	PlayerPreparedListener(MediaPlaybackManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		try {
			// Mark prepared
			owner.markPrepared();

			if (owner.mediaPlayer != null) {
				// Setup progress notification
				owner.progressNotification = new MediaProgressNotification(owner.context, owner.mediaPlayer.getDuration());

				// store duration when unknown or off by more than 0.5%
				if (owner.currentItem.getEnclosureDuration() == null || 
						owner.currentItem.getEnclosureDuration() == 0 ||
						owner.currentItem.getEnclosureDuration() >= owner.mediaPlayer.getDuration() + (float)owner.mediaPlayer.getDuration() / 200 ||
						owner.currentItem.getEnclosureDuration() <= owner.mediaPlayer.getDuration() - (float)owner.mediaPlayer.getDuration() / 200) {
					// The tolerance is duration/200, i.e. 0.5%: for a 200000 ms track the stored
					// value is kept only strictly between 199000 and 201000. Otherwise both the
					// database row and the in-memory item are updated.
					owner.context.dataManager.updateEnclosureDuration(owner.currentItem.getFeedItemId(), owner.mediaPlayer.getDuration());
					owner.currentItem.setEnclosureDuration(owner.mediaPlayer.getDuration());
				}

				// get size
				long size = owner.context.enclosureCache.getFileSize(owner.currentItem.getEnclosureLinkMD5());
				if (owner.currentItem.getEnclosureLength() == null || 
						owner.currentItem.getEnclosureLength() == 0 ||
						owner.currentItem.getEnclosureLength() != size) {
					// Any mismatch with the cached file's size rewrites the length, narrowed to
					// int.
					owner.context.dataManager.updateEnclosureLength(owner.currentItem.getFeedItemId(), (int)size);
					owner.currentItem.setEnclosureLength((int)size);
				}


				if (owner.currentItem.getEnclosureCurrentPosition() != null && 
						owner.currentItem.getEnclosureCurrentPosition() < owner.mediaPlayer.getDuration() - (float)owner.mediaPlayer.getDuration() / 200) {
					// Only positions before the last 0.5% are resumed; with 200000 ms, for
					// example, a saved 199500 ms is not sought to.
					owner.mediaPlayer.seekTo(owner.currentItem.getEnclosureCurrentPosition());
				}

				owner.mediaPlayer.start();
				// No screen is attached while the playlist is away; attachActivity sets the button then
				if (owner.activity != null) {
					ImageButton pauseButton = (ImageButton)owner.activity.findViewById(R.id.pause);
					pauseButton.setImageResource(R.drawable.media_player_pause_button_selector);
				}
				// Setup updating current time
				owner.updateProgress();
				// Progress is shown once right away, before the periodic updates begin.
				owner.startProgressUpdates();

				if (owner.activity != null && owner.activity.adapter != null) {
					owner.activity.adapter.notifyDataSetChanged();
				}
			}		

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
