/*
 * Forwards each alarm broadcast to the application's update manager and ignores the intent's
 * content. The cast requires the application object to be an ApplicationContext.
 */
package com.wellaren.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellaren.mobile.context.ApplicationContext;

/**
 * Receives the repeating alarm that UpdateManager.scheduleAutoUpdate sets and runs the same
 * update as Refresh all.
 */
public final class AutoUpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		((ApplicationContext) context.getApplicationContext()).updateManager.startUpdate();
	}
}
