/*
 * Forwards every received intent unchanged to the handler fixed at construction. The handler is
 * not checked, so a null one fails on the first broadcast.
 */
package com.wellaren.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellaren.mobile.activity.UpdateBroadcastHandler;

/**
 * Hands the update broadcast (action ApplicationContext.service2UiAction) to the list screen that
 * registered it.
 */
public final class Service2UiReceiver extends BroadcastReceiver {
	private UpdateBroadcastHandler handler;

	public Service2UiReceiver(UpdateBroadcastHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handler.handleBroadcast(intent);
	}
}
