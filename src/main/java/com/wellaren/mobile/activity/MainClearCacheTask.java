/*
 * Started from MainActivity: onPreExecute shows the progress on the main thread, doInBackground
 * runs the cache cleaner off it, and onPostExecute hides the progress back on the main thread.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.util.ErrorLogger;

/**
 * Runs the cache cleaner in the background behind the progress indicator. Exceptions from the
 * cleanup are logged, and the progress is hidden regardless.
 */
final class MainClearCacheTask extends AsyncTask<Void, Void, Void> {
    
    
	private MainActivity activity;


	MainClearCacheTask(MainActivity activity) {
		this.activity = activity;
	}

	
	private Void clearCache() {
	            
        try
        {            
        	activity.appContext.cacheCleaner.cleanup();
        	
        } catch (Exception ex)
        {
        	// If the exception escaped doInBackground, onPostExecute would not run and the
        	// progress would stay shown.
        	ErrorLogger.log(ex);
        } 
        
        return null;
        
	}
	
	
	@Override
	protected final Void doInBackground(Void... args) {
		return clearCache();
	}
	

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		MainActivity.hideProgress(activity);
	   
	}
	

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		MainActivity.showProgress(activity);
	}
	
}
