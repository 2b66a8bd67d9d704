/*
 * Stores the current appContext.feedItems as the playlist in the background, showing progress
 * before the write and hiding it after. A failed write is only logged, and the user sees no
 * message.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.util.ErrorLogger;

final class PlayListUpdateTask extends AsyncTask<Void, Void, Void> {
	private PlayListActivity activity;

	PlayListUpdateTask(PlayListActivity activity) {
		this.activity = activity;
	}

	private Void saveList() {
		try {
			activity.appContext.dataManager.updatePlayList(activity.appContext.feedItems);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	@Override
	protected final Void doInBackground(Void... args) {
		return saveList();
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);

		PlayListActivity.hideProgress(activity);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		PlayListActivity.showProgress(activity);
	}

}
