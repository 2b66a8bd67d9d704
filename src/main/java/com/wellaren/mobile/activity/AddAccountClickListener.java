/*
 * Click handler that opens the system screen for adding a device account through the Settings
 * add-account intent, without finishing the host activity.
 */
package com.wellaren.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class AddAccountClickListener implements View.OnClickListener {

	private GoogleAccountActivity activity;

	AddAccountClickListener(GoogleAccountActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(Settings.ACTION_ADD_ACCOUNT));
	}
}
