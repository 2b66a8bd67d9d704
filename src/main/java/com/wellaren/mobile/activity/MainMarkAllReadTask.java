/*
 * Marks items read in the background behind MainActivity's progress indicator. It picks the scope
 * by the kind of tab showing, then refreshes that tab and hides the progress on the main thread.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.base.activity.BaseFeedActivity;
import com.wellaren.mobile.util.ErrorLogger;

final class MainMarkAllReadTask extends AsyncTask<Void, Void, Void> {
	private MainActivity activity;

	MainMarkAllReadTask(MainActivity activity) {
		this.activity = activity;
	}

	private Void markAllRead() {
		try {
			// The feed lists (SourceActivity, SourceListActivity) refresh sources; every other
			// screen refreshes the feeds in the shared item list.
			if (activity.getCurrentActivity() instanceof BaseFeedActivity)
			{
				// A feed list tab calls the data manager's markAllRead with no list; an item tab
				// passes exactly the items in appContext.feedItems to setItemsRead.
				this.activity.appContext.dataManager.markAllRead();
			}
			else
			{
				this.activity.appContext.dataManager.setItemsRead(this.activity.appContext.feedItems);
			}
		} catch (Exception ex) {
			// Logged, not thrown, so onPostExecute still runs to refresh the tab and hide the
			// progress.
			ErrorLogger.log(ex);
		}
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return this.markAllRead();
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		((Refreshable)activity.getCurrentActivity()).refresh();
		MainActivity.hideProgress(activity);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		MainActivity.showProgress(activity);
	}
}
