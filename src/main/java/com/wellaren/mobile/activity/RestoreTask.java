/*
 * Restores the database and then the preferences from a backup in the background, behind dialog 4.
 * restoreActivity is the activity whose dialog is shown and closed; attachActivity can replace it,
 * and the finished flag lets a newly attached activity close the dialog if the work is already
 * done. On success, the process exits after the toast.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.wellaren.mobile.manager.BackupManager;
import com.goseven.de.technews.blog.R;

final class RestoreTask extends AsyncTask<Void, Void, Boolean> {
	private BackupRestoreActivity activity;

	BackupRestoreActivity restoreActivity;

	boolean finished;

	RestoreTask(BackupRestoreActivity activity, BackupRestoreActivity restoreActivity) {
		this.activity = activity;
		this.restoreActivity = restoreActivity;
	}

	private Boolean restoreData() {
		try {
			// restore db
			if (!BackupManager.importDatabase(activity.appContext)) {
				return false;
			}
			if (!BackupManager.importPreferences(activity.appContext)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			// Only the message is logged, and only when there is one; the exception is not
			// rethrown.
			if (e.getMessage() != null) {
				Log.e("wellaren", e.getMessage());
			}
			return false;
		}
	}

	// Hands the task a new activity and closes the dialog if the restore has already finished.
	static void attachActivity(RestoreTask task, BackupRestoreActivity restoreActivity) {
		task.restoreActivity = restoreActivity;
		if (task.finished) {
			task.dismissRestoreDialog();
		}
	}

	final void dismissRestoreDialog() {
		// Foreground state is read from the activity given first, not from restoreActivity.
		if (restoreActivity != null && activity.isForeground) {
			try {
				restoreActivity.dismissDialog(4);
			} catch (Exception ex) {
			}
			BackupRestoreActivity.onRestoreFinished(restoreActivity);
		}
	}

	@Override
	protected final Boolean doInBackground(Void... args) {
		return restoreData();
	}

	@Override
	protected final void onPostExecute(final Boolean result) {
		// Set before dismissing, so an attachActivity call made afterwards also closes the dialog.
		finished = true;
		dismissRestoreDialog();
		if (result) {
			Toast.makeText(activity, activity.getString(R.string.backuprestoreactivity_restoresuccess), Toast.LENGTH_LONG).show();
			// System.exit ends the process right after the toast is queued; on failure, the app
			// keeps running.
			System.exit(0);
		} else {
			Toast.makeText(activity, activity.getString(R.string.backuprestoreactivity_restorefailure), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		restoreActivity.showDialog(4);
	}
}
