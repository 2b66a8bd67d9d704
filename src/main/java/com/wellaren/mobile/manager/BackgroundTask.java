/*
 * Runs a PositionCallback's onPosition with a fixed position on an AsyncTask worker thread,
 * logging any exception instead of letting it escape; nothing is done afterwards on the UI thread.
 */
package com.wellaren.mobile.manager;

import android.os.AsyncTask;

import com.wellaren.mobile.util.ErrorLogger;

final class BackgroundTask extends AsyncTask
{
	private PositionCallback callback;
	private Integer position = null;
	
	public BackgroundTask(PositionCallback callback, Integer position)
	{
		this.callback = callback;
		this.position = position;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		// do nothing
	}

	private Void runInBackground()
	{
		try{
			callback.onPosition(position);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		return runInBackground();
	}
}
