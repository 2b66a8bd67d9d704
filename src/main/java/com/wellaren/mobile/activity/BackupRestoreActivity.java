/*
 * Screen with two guarded actions, backup and restore, each enabled only while its own control is
 * on. A running task is handed to the next instance through onRetainNonConfigurationInstance,
 * picked up in onCreate and reattached in onResume. The static isForeground flag tells a task
 * whether the screen is showing. clearBackupTask and onRestoreFinished drop the activity's hold on
 * a task that has ended, so a later rotation retains nothing.
 */
package com.wellaren.mobile.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.wellaren.mobile.base.activity.BaseActivity;
import com.goseven.de.technews.blog.R;

/**
 * Backup to and restore from the storage card. The check box arms the backup button, the switch
 * the restore button. A running task survives a rotation: it is handed to the new instance.
 */
public class BackupRestoreActivity extends BaseActivity {

	/**
	 * When both task fields are set, onRetainNonConfigurationInstance hands over only the backup.
	 */
	BackupTask backupTask;

	RestoreTask restoreTask;

	/**
	 * Static, because a task keeps the instance that started it and reads this flag to know
	 * whether the screen (also a recreated instance) is in the foreground.
	 */
	static boolean isForeground;

	private CheckBox backupCheck;

	private CompoundButton restoreSwitch;

	private Button backupButton;

	private Button restoreButton;

	final void updateCheckState() {
		backupButton.setEnabled(backupCheck.isChecked());
		restoreButton.setEnabled(restoreSwitch.isChecked());
	}

	final void clearBackupTask() {
		backupTask = null;
	}

	/**
	 * Static and taking the activity as an argument, unlike clearBackupTask; afterwards a rotation
	 * retains no restore task.
	 */
	static void onRestoreFinished(BackupRestoreActivity activity) {
		activity.restoreTask = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_restore);
		backupCheck = (CheckBox) findViewById(R.id.backuprestore_backup_check);
		restoreSwitch = (CompoundButton) findViewById(R.id.backuprestore_restore_switch);
		backupButton = (Button) findViewById(R.id.backuprestore_backup);
		restoreButton = (Button) findViewById(R.id.backuprestore_restore);
		backupCheck.setOnCheckedChangeListener(new BackupRestoreCheckListener(this));
		restoreSwitch.setOnCheckedChangeListener(new BackupRestoreSwitchListener(this));
		backupButton.setOnClickListener(new BackupClickListener(this));
		restoreButton.setOnClickListener(new RestoreClickListener(this));
		// Puts the buttons in step with the controls before any input; with both unchecked, both
		// buttons start disabled.
		updateCheckState();

		// Returns what onRetainNonConfigurationInstance gave the previous instance, or null on a
		// first start; the task's activity link was cleared there and is set again in onResume.
		Object task = getLastNonConfigurationInstance();
		if (task instanceof BackupTask) {
			backupTask = (BackupTask) task;
		} else if (task instanceof RestoreTask) {
			restoreTask = (RestoreTask) task;
		}
		appContext.usageTracker.trackActivity(this.getPackageName(), appContext.config.getGoogleAnalyticsCode(), "BackupRestoreActivity");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 4 builds a spinning progress dialog; every other id goes to the default
		// handling.
		if (id == 4) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.progress_title));
			dialog.setIndeterminate(true);
			// Not cancelable, so Back cannot close the dialog while a task runs.
			dialog.setCancelable(false);
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// The restored progress dialog exists only from here on, so a task (retained, or one that
		// ended while the screen was away) is reattached here and closes it if it has finished.
		if (backupTask != null) {
			BackupTask.attach(backupTask, this);
		}
		if (restoreTask != null) {
			RestoreTask.attachActivity(restoreTask, this);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The old activity reference is cleared before the handover, so the task does not keep the
		// destroyed instance alive; the new instance attaches itself again in onResume.
		if (backupTask != null) {
			backupTask.dialogActivity = null;
			return backupTask;
		}
		if (restoreTask != null) {
			restoreTask.restoreActivity = null;
			return restoreTask;
		}
		return null;
	}
}
