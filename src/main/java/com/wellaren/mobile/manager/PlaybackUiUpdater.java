/*
 * One-shot Runnable to be posted to the playlist activity. Each run reads a duration and a
 * position and sets the seek bar's maximum and progress. A fresh instance carries the player or
 * item current at posting time.
 */
package com.wellaren.mobile.manager;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.wellaren.mobile.activity.PlayListActivity;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

/**
 * Runs on the playlist screen's UI thread and shows the playback position on its seek bar. After
 * the player is released (null) the item's stored duration and position are shown instead.
 */
final class PlaybackUiUpdater implements Runnable {
	private PlayListActivity activity;
	private MediaPlayer mediaPlayer;
	private FeedItem item;

	PlaybackUiUpdater(PlayListActivity activity, MediaPlayer mediaPlayer, FeedItem item) {
		this.activity = activity;
		this.mediaPlayer = mediaPlayer;
		this.item = item;
	}

	public final void run() {
		try {
			// Both values start at 0, so with neither a player nor an item the bar shows empty.
			int max = 0;
			int position = 0;
			if (mediaPlayer != null) {
				max = mediaPlayer.getDuration();
				position = mediaPlayer.getCurrentPosition();
			} else if (item != null) {
				// Stored values that are null count as 0.
				max = item.getEnclosureDuration() != null ? item.getEnclosureDuration() : 0;
				position = item.getEnclosureCurrentPosition() != null ? item.getEnclosureCurrentPosition() : 0;
			}
			SeekBar progress = (SeekBar) activity.findViewById(R.id.time_progress);
			progress.setMax(max);
			progress.setProgress(position);
		} catch (Exception ex) {
			// A missing view or a player in a bad state is only logged.
			ErrorLogger.log(ex);
		}
	}
}
