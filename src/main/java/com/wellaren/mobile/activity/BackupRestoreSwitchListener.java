/*
 * Calls updateCheckState on the activity whenever the switch toggles; the button and its new state
 * are not passed on.
 */
package com.wellaren.mobile.activity;

import android.widget.CompoundButton;

final class BackupRestoreSwitchListener implements CompoundButton.OnCheckedChangeListener {
	private BackupRestoreActivity activity;

	BackupRestoreSwitchListener(BackupRestoreActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.updateCheckState();
	}
}
