/*
 * Callback interface for screens that react to the update broadcast's Intent.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;

/**
 * Takes the update broadcast's Intent (ApplicationContext.service2UiAction).
 */
public interface UpdateBroadcastHandler {
	public abstract void handleBroadcast(Intent intent);
}
