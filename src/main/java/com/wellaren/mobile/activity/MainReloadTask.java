package com.wellaren.mobile.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.base.activity.BaseFeedActivity;
import com.wellaren.mobile.util.ErrorLogger;

final class MainReloadTask extends AsyncTask<Void, Void, Void> {
    
    
	private MainActivity activity;


	MainReloadTask(MainActivity activity) {
		this.activity = activity;
	}


	/**
	 * When the current child is a feed list (SourceActivity or SourceListActivity), all data is
	 * refreshed. Otherwise only the current feedItems are reloaded.
	 */
	private Void reloadContent() {
		try {
			if (activity.getCurrentActivity() instanceof BaseFeedActivity) {
				activity.appContext.dataManager.refreshAll();
			} else {
				activity.appContext.dataManager.refreshItems(activity.appContext.feedItems);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}


	@Override
	protected final Void doInBackground(Void... args) {
		return reloadContent();
	}

	
	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Every tab activity implements Refreshable.
		Refreshable refreshable = (Refreshable) activity.getCurrentActivity();
		refreshable.refresh();
		MainActivity.hideProgress(activity);
	}

	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		MainActivity.showProgress(activity);
	}
}
