/*
 * Shows one ongoing notification for the playing enclosure and redraws it on every update. The
 * constructor creates the channel and fixes the duration. update posts the title and position
 * under the same id, so the existing notification is replaced, and cancel removes it when playback
 * ends.
 */
package com.wellaren.mobile.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.util.ErrorLogger;
import com.wellaren.mobile.util.TimeUtils;
import com.goseven.de.technews.blog.R;

/**
 * Ongoing notification of the playing enclosure: its title and "position / duration". Id 0 is
 * cancelled by MainActivity on every resume, so this one uses its own id.
 */
final class MediaProgressNotification {
	private static final int NOTIFICATION_ID = 7;
	private static final String CHANNEL_ID = "playback";

	private ApplicationContext context;
	private int duration;
	private NotificationManager manager;

	MediaProgressNotification(ApplicationContext context, int duration) {
		this.context = context;
		this.duration = duration;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// IMPORTANCE_LOW posts without sound, and creating a channel that already exists leaves it
		// in place.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				context.getString(R.string.playlist), NotificationManager.IMPORTANCE_LOW));
	}

	final void update(int position, String title) {
		try {
			// setOnlyAlertOnce keeps the frequent position updates from alerting again after the
			// first post.
			Notification notification = new Notification.Builder(context, CHANNEL_ID)
					.setSmallIcon(R.drawable.playlist_play)
					.setContentTitle(title)
					.setContentText(TimeUtils.formatDuration(position) + " / " + TimeUtils.formatDuration(duration))
					.setOngoing(true)
					.setOnlyAlertOnce(true)
					.build();
			manager.notify(NOTIFICATION_ID, notification);
		} catch (Exception ex) {
			// A failure is only logged, so playback goes on without the notification.
			ErrorLogger.log(ex);
		}
	}

	final void cancel() {
		manager.cancel(NOTIFICATION_ID);
	}
}
