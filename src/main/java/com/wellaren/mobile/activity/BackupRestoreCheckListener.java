/*
 * Forwards every checked-state change of a compound button to the activity's updateCheckState,
 * ignoring which button changed and its new value.
 */
package com.wellaren.mobile.activity;

import android.widget.CompoundButton;

final class BackupRestoreCheckListener implements CompoundButton.OnCheckedChangeListener {
	private BackupRestoreActivity activity;

	BackupRestoreCheckListener(BackupRestoreActivity activity) {
		this.activity = activity;
	}
	
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.updateCheckState();
	}
}
