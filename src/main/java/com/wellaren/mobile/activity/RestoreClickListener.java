/*
 * Starts a restore on click, keeping the new RestoreTask on the activity before running it, with
 * the activity passed as both arguments.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class RestoreClickListener implements View.OnClickListener {
	private BackupRestoreActivity activity;

	RestoreClickListener(BackupRestoreActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.restoreTask = new RestoreTask(activity, activity);
		activity.restoreTask.execute();
	}
}
