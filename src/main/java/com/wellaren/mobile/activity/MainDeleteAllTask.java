/*
 * Deletes unstarred items behind MainActivity's progress indicator. The background step picks the
 * scope from the tab that is showing; afterwards that tab is refreshed and the progress hidden,
 * both on the main thread.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.base.activity.BaseFeedActivity;
import com.wellaren.mobile.util.ErrorLogger;

final class MainDeleteAllTask extends AsyncTask<Void, Void, Void> {
    
    
	private MainActivity activity;


	MainDeleteAllTask(MainActivity activity) {
		this.activity = activity;
	}


	/**
	 * When the current child is a feed list (SourceActivity or SourceListActivity), every unstarred
	 * item is deleted. Otherwise only the unstarred items of the current feedItems are deleted.
	 */
	private Void deleteAll() {
		try {
			if (activity.getCurrentActivity() instanceof BaseFeedActivity) {
				activity.appContext.dataManager.clearUnstarred();
			} else {
				activity.appContext.dataManager.deleteUnstarredItems(activity.appContext.feedItems);
			}
		} catch (Exception ex) {
			// Logged rather than thrown, so onPostExecute still refreshes the tab and hides the
			// progress.
			ErrorLogger.log(ex);
		}
		return null;
	}


	@Override
	protected final Void doInBackground(Void... args) {
		return deleteAll();
	}

	
	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Every tab activity implements Refreshable.
		((Refreshable) activity.getCurrentActivity()).refresh();
		MainActivity.hideProgress(activity);
	}

	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		MainActivity.showProgress(activity);
	}
}
