/*
 * Starts a backup when its view is clicked, storing the new BackupTask on the activity before
 * running it.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class BackupClickListener implements View.OnClickListener {
	private BackupRestoreActivity activity;

	BackupClickListener(BackupRestoreActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.backupTask = new BackupTask(activity, activity);
		activity.backupTask.execute();
	}
}
