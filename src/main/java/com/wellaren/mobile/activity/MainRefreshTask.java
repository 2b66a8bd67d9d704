package com.wellaren.mobile.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.util.ErrorLogger;

/**
 * Runs the refresher in the background behind the progress indicator. Exceptions from refresh are
 * logged, and the progress is hidden regardless.
 */
final class MainRefreshTask extends AsyncTask<Void, Void, Void> {
    
    
	private MainActivity activity;


	MainRefreshTask(MainActivity activity) {
		this.activity = activity;
	}

	
	private Void refreshData() {
	            
        try
        {            
        	activity.appContext.refresher.cleanup();
        	
        } catch (Exception ex)
        {
        	ErrorLogger.log(ex);
        } 
        
        return null;
        
	}
	
	
	@Override
	protected final Void doInBackground(Void... args) {
		return refreshData();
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
