/*
 * Backs up the database and then the preferences on a background thread. Dialog 4 is shown on
 * dialogActivity while the work runs, and a success or failure toast follows. hostActivity
 * supplies the app context and receives the toast. dialogActivity can be replaced through attach
 * when the activity is recreated, and the finished flag lets a late attach still dismiss the
 * dialog.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.wellaren.mobile.manager.BackupManager;
import com.goseven.de.technews.blog.R;

final class BackupTask extends AsyncTask<Void, Void, Boolean> {
	
	private BackupRestoreActivity hostActivity;
	
	BackupRestoreActivity dialogActivity;
	
	boolean finished;
	
	BackupTask(BackupRestoreActivity hostActivity, BackupRestoreActivity dialogActivity) {
		this.hostActivity = hostActivity;
		this.dialogActivity = dialogActivity;
	}
	
	private Boolean performBackup() {
		try {
			// The && short-circuits, so preferences are exported only if the database export
			// returned true; any exception yields false.
			return BackupManager.exportDatabase(this.hostActivity.appContext)
				&& BackupManager.exportPreferences(this.hostActivity.appContext);
		} catch (Exception exception) {
			if (exception.getMessage() != null) {
				Log.e("wellaren", exception.getMessage());
			}
		}
		return false;
	}
	
	// Binds the task to a (recreated) activity and finishes up if the backup is already done
	static void attach(BackupTask task, BackupRestoreActivity dialogActivity) {
		task.dialogActivity = dialogActivity;
		if (task.finished) {
			task.finishBackup();
		}
	}
	
	void finishBackup() {
		// Runs only when an activity is attached and in the foreground; otherwise a later attach
		// repeats it because finished is set.
		if (dialogActivity != null && BackupRestoreActivity.isForeground) {
			try {
				dialogActivity.dismissDialog(4);
			} catch (Exception e) {
				// ignore
			}
			dialogActivity.clearBackupTask();
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return performBackup();
	}

	@Override
	protected void onPostExecute(Boolean backupSuccess) {
		finished = true;
		finishBackup();
		if (backupSuccess) {
			Toast.makeText(this.hostActivity, this.hostActivity.getString(R.string.backuprestoreactivity_backupsuccess),
					Toast.LENGTH_LONG).show();
			this.hostActivity.finish();
		} else {
			Toast.makeText(this.hostActivity, this.hostActivity.getString(R.string.backuprestoreactivity_backupfailure),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPreExecute() {
		dialogActivity.showDialog(4);
	}

}
