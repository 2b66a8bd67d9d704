/*
 * Clears the playlist through the data manager on a background thread, then on the UI thread
 * empties the activity's adapter and refreshes its title. It shares PlayListActivity.progressCount
 * with the other playlist tasks: onPreExecute raises it and shows the title progress bar, and
 * onPostExecute lowers it and hides the bar once no task is left.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

/**
 * 播放列表清除播放表目
 *
 */
final class ClearPlayListTask extends AsyncTask {

	private PlayListActivity activity;

	ClearPlayListTask(PlayListActivity activity)
	{this.activity = activity;}

	//#region 方法
	private Void clearPlayList() {
		// A failure is only logged, so onPostExecute still runs and empties the adapter whatever
		// the outcome.
		try {
			activity.appContext.dataManager.clearPlayList();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return null;
	}

	//#endregion

	@Override
	protected final Object doInBackground(Object[] params) {
		return clearPlayList();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			activity.adapter.clear();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		activity.updateTitle();

		try {
			activity.progressCount--;
			// Example: two tasks running give a count of 2; the first to finish leaves 1 and the
			// bar stays, and the second reaches 0 and hides it. The reset to 0 keeps an extra
			// decrement from leaving the count negative.
			if (activity.progressCount <= 0) {
				ProgressBar progress = (ProgressBar) activity.findViewById(R.id.title_progress);
				progress.setVisibility(ProgressBar.GONE);
				activity.progressCount = 0;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	protected final void onPreExecute() {

		super.onPreExecute();
		try {
			activity.progressCount += 1;
			ProgressBar progress = (ProgressBar) activity.findViewById(R.id.title_progress);
			progress.setVisibility(ProgressBar.VISIBLE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
