/*
 * Connects the playback seek bar to the media player. The bar's progress value is passed straight
 * to seekTo, so the bar works in milliseconds of playback. Starting and stopping a touch on the
 * bar does nothing.
 */
package com.wellaren.mobile.manager;

import android.widget.SeekBar;

import com.wellaren.mobile.util.ErrorLogger;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private MediaPlaybackManager playback;

    SeekBarListener(MediaPlaybackManager playbackManager) {
        playback = playbackManager;
    }

    public final void onProgressChanged(SeekBar seekBar,
                                        int progress, boolean fromUser) {
        try {
            // Only drags by the user cause a seek; progress set from code also calls this method
            // with fromUser false and must not move the player.
            if (fromUser) {
                if (playback.mediaPlayer != null) {
                    playback.mediaPlayer.seekTo(progress);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
