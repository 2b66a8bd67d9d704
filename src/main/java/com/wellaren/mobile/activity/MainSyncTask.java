/*
 * Runs a data sync in the background while the main screen shows progress, passing in whether sync
 * is enabled in the preferences.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

final class MainSyncTask extends AsyncTask<Void, Void, Boolean> {
	private MainActivity activity;

	MainSyncTask(MainActivity activity) {
		this.activity = activity;
	}

	private Boolean syncData() {
		try {
			activity.appContext.dataManager.sync(this.activity.appContext.preferences.isSyncEnabled());
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// Any exception becomes false, which onPostExecute turns into the standard error
			// toast.
			return false;
		}
	}

	@Override
	protected final Boolean doInBackground(Void... args) {
		return syncData();
	}

	@Override
	protected final void onPostExecute(final Boolean result) {
		MainActivity.hideProgress(activity);

		if (result) {
			// Result code 1 reports a completed sync to the activity that started this one.
			this.activity.setResult(1);
		} else {
			Toast.makeText(activity, activity.getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		MainActivity.showProgress(activity);
	}
}
