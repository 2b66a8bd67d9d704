/*
 * Drives audio playback of feed item enclosures and binds the player to the playlist screen's
 * controls. selectItem releases any player and records the new current item. startPlayback either
 * prepares a MediaPlayer on the cached file with the listener objects or, when no cached file
 * exists, hands the enclosure link to another app. releasePlayer saves the play position, tears
 * the player down and resets the UI. The listener classes in this package read and change the
 * package-private fields directly. Progress is shown by posting progressRunnable on the handler
 * and pushing the position to the activity and the notification.
 */
package com.wellaren.mobile.manager;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.wellaren.mobile.activity.PlayListActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

public final class MediaPlaybackManager {
    ApplicationContext context;

    /**
     * Null when no player exists; startPlayback sets it and releasePlayer clears it.
     */
    MediaPlayer mediaPlayer;
    MediaProgressNotification progressNotification;
    Handler handler = new Handler();
    /**
     * True only between markPrepared and the next releasePlayer, so the position is saved only
     * from a player that has finished preparing.
     */
    boolean prepared;
    /**
     * Null while no playlist screen is attached; updateProgress skips the UI update in that case.
     */
    PlayListActivity activity;
    FeedItem currentItem;

    /**
     * One shared instance, so removeCallbacks in stopProgressUpdates removes exactly the callback
     * that startProgressUpdates posted.
     */
    private Runnable progressRunnable = new ProgressUpdater(this);

    // player listeners
    private MediaPlayer.OnPreparedListener preparedListener = new PlayerPreparedListener(
            this);
    private MediaPlayer.OnCompletionListener completionListener = new PlayerCompletionListener(
            this);
    private MediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(
            this);
    private MediaPlayer.OnInfoListener infoListener = new PlayerInfoListener(
            this);
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(
            this);
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(
            this);

    // activity button click listeners
    private View.OnClickListener pauseClickListener = new PlayButtonClickListener(
            this);
    private View.OnClickListener previousClickListener = new PreviousClickListener(
            this);
    private View.OnClickListener nextClickListener = new NextClickListener(this);
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

    public MediaPlaybackManager(ApplicationContext context) {
        this.context = context;
        // Headset unplug and power removal pause playback for the whole life of the app.
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(new PlaybackPauseReceiver(this), filter);
    }

    /**
     * Walks backward one index per recursive call, skipping items whose enclosure is not
     * downloaded. For example, from index 3, if item 2 is not downloaded and item 1 is, item 1 is
     * played; if index 0 is passed without a match, it returns without playing.
     */
    final void playPrevious(int currentIndex) {
        try {
            if (currentItem == null || context.feedItems == null)
                return;
            if (currentIndex == -1)
                return;

            int pos = currentIndex - 1;
            if (pos < 0)
                return;

            FeedItem feedItem = context.feedItems.get(pos);
            if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted) {
                selectItem(feedItem);
                startPlayback();
            } else {
                // Check previous media item
                playPrevious(pos);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Mirror of playPrevious going forward: from index 3 it tries 4, 5 and so on, and stops once
     * pos reaches the list size.
     */
    final void playNext(int currentIndex) {
        try {
            if (currentItem == null || context.feedItems == null) {
                return;
            }
            if (currentIndex == -1) {
                return;
            }

            int pos = currentIndex + 1;
            if (pos >= context.feedItems.size())
                return;

            FeedItem feedItem = context.feedItems.get(pos);
            if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted) {
                selectItem(feedItem);
                startPlayback();
            } else {
                // Check next media item
                playNext(pos);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    final void updateProgress() {
        try {
            if (activity != null) {
                // Goes through runOnUiThread so the screen update runs on the UI thread whichever
                // thread calls this method.
                activity.runOnUiThread(new PlaybackUiUpdater(activity, mediaPlayer, currentItem));
            }

            if (mediaPlayer != null && currentItem != null)
                progressNotification.update(mediaPlayer.getCurrentPosition(),
                        currentItem.getTitle());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    final void startProgressUpdates() {
        try {
            // Clearing first keeps at most one pending progressRunnable; the first tick comes one
            // second later.
            stopProgressUpdates();
            handler.postDelayed(progressRunnable, DateUtils.SECOND_IN_MILLIS);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private void stopProgressUpdates() {
        try {
            if (handler != null)
                handler.removeCallbacks(progressRunnable);
            // Refreshing once after removing the callback makes the screen show the final position
            // when updates stop.
            updateProgress();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    final void showPlaybackError() {
        Toast.makeText(context, R.string.error_media_playback,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Called when the activity disconnects from the media playback.
     */
    public final void detachActivity() {
        try {
            // The activity is cleared before stopping updates, so the final refresh does not touch
            // the departing screen.
            activity = null;
            stopProgressUpdates();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Called when an activity connects to the media playback.
     *
     * @param activity the playlist screen whose controls get bound
     */
    public final void attachActivity(PlayListActivity activity) {
        try {
            this.activity = activity;

            // A missing view is logged here without stopping the rest of the method, so progress
            // and the pause icon are still refreshed.
            try {
                SeekBar progress = (SeekBar) this.activity.findViewById(R.id.time_progress);
                progress.setOnSeekBarChangeListener(seekBarListener);
                ImageButton pauseButton = (ImageButton) this.activity.findViewById(R.id.pause);
                pauseButton.setOnClickListener(pauseClickListener);

                ImageButton prevButton = (ImageButton) this.activity.findViewById(R.id.prev);
                prevButton.setOnClickListener(previousClickListener);

                ImageButton nextButton = (ImageButton) this.activity.findViewById(R.id.next);
                nextButton.setOnClickListener(nextClickListener);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            updateProgress();
            // Progress ticks resume only when a player is actually playing at the time the
            // activity attaches.
            if (mediaPlayer != null && mediaPlayer.isPlaying())
                startProgressUpdates();

            ImageButton pauseButton = (ImageButton) this.activity.findViewById(R.id.pause);
            if (isPlaying()) {
                pauseButton.setImageResource(R.drawable.media_player_pause_button_selector);
            } else {
                pauseButton.setImageResource(R.drawable.media_player_play_button_selector);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void selectItem(FeedItem item) {
        // A null item leaves the current player and item untouched.
        if (item == null)
            return;
        try {
            // Releasing before replacing currentItem means the previous item's position is saved
            // against that item and not the new one.
            releasePlayer();
            currentItem = item;

            // Save current playing item id
            context.preferences.setLastPlayedFeedItemId(String
                    .valueOf(currentItem.getFeedItemId()));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            showPlaybackError();
        }
    }

    /**
     * Marks the player as prepared; called once prepareAsync has finished.
     */
    final void markPrepared() {
        prepared = true;
    }

    /**
     * Index of the item in context.feedItems (matched by id), or -1; playNext(index) plays the
     * one after it.
     */
    final int indexOfItem(FeedItem item) {
        if (item == null || context.feedItems == null)
            return -1;
        for (int i = 0; i < context.feedItems.size(); i++) {
            if (item.getFeedItemId().equals(context.feedItems.get(i).getFeedItemId()))
                return i;
        }
        return -1;
    }

    public final FeedItem getCurrentItem() {
        return currentItem;
    }

    public final boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public final void startPlayback() {
        try {
            if (currentItem == null)
                return;
            releasePlayer();

            mediaPlayer = new MediaPlayer();
            // Cached files are keyed by the MD5 of the enclosure link; only a cached file is
            // played in-process.
            if (context.enclosureCache.fileExists(currentItem.getEnclosureLinkMD5())) {
                // If local file exists, start local file
                mediaPlayer.setDataSource(context.enclosureCache.getFilePath(currentItem
                        .getEnclosureLinkMD5()));
                // The listeners are attached before prepareAsync, so completion of the
                // asynchronous prepare reaches preparedListener.
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);

                // A partial wake lock keeps the CPU running during playback while the screen is
                // off; this uses the WAKE_LOCK permission.
                mediaPlayer
                        .setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);

                mediaPlayer.prepareAsync();
            } else {
                // if not, trigger pending download and open external player
                if (currentItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted) {
                    context.dataManager.updateEnclosureStatus(
                            currentItem.getFeedItemId(),
                            EnclosureStatusEnum.DownloadPending);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(
                        Uri.parse(currentItem.getEnclosureLink()),
                        currentItem.getEnclosureType());
                // Started from the application context, which has no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Toast.makeText(context, R.string.playback_hint,
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            showPlaybackError();
        }
    }

    public final void stop() {
        try {
            releasePlayer();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            showPlaybackError();
        }
    }

    public final void releasePlayer() {
        try {
            // Save last play position; only a prepared player knows it
            if (prepared && mediaPlayer != null
                    && currentItem != null
                    && currentItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted) {
                // The position is written through SavePositionTask and also set on the in-memory
                // item, so the item carries it before the task finishes.
                int currentPosition = mediaPlayer.getCurrentPosition();
                new SavePositionTask(this, currentPosition).execute();
                currentItem.setEnclosureCurrentPosition(currentPosition);
            }
            // Cleared before release, so the player is never treated as prepared while it is being
            // torn down.
            prepared = false;

            stopProgressUpdates();
            if (mediaPlayer != null) {
                updateProgress();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (progressNotification != null) {
                progressNotification.cancel();
                progressNotification = null;
            }

            // With no attached activity, this line ends in the catch below; by then the player and
            // the notification have already been released.
            ImageButton pauseButton = (ImageButton) activity.findViewById(R.id.pause);
            pauseButton.setImageResource(R.drawable.media_player_play_button_selector);

            updateProgress();

            // Refreshes the list so that rows reflect the stopped player.
            if (activity.adapter != null)
                activity.adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void restoreLastPlayed() {
        // Returns at once; the restored item is selected later on the UI thread, and only if no
        // item was current when the background load started.
        new LoadLastItemTask(this).execute();
    }


}
