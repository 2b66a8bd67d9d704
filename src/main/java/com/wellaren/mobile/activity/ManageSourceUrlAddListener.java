/*
 * Adds a feed from the URL typed on the URL screen, after checking stored feeds for an identical
 * link, and closes the screen with result 1.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

final class ManageSourceUrlAddListener implements View.OnClickListener {
	private ManageSourceUrlActivity activity;

	ManageSourceUrlAddListener(ManageSourceUrlActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		EditText txtUrl = (EditText) activity.findViewById(R.id.manage_source_url_url);
	    try
	    {
	    	String url = txtUrl.getText().toString();

	    	for (Feed feed : activity.appContext.dataManager.getFeeds()) {
	        		// The match is exact string equality; when a duplicate is found, a toast is
	        		// shown and the screen stays open.
	        		if (feed.getLink().equals(url)) 
		    		{
		    			Toast.makeText(v.getContext(), R.string.feed_exist, Toast.LENGTH_LONG).show();
		    			return;
		    		}
	        }
	    	Feed f = new Feed();
	    	f.setLink(url);

	    	if (f.getLink() != null)
	    	{
	    		activity.appContext.dataManager.addFeed(f);
	    		activity.setResult(1);
	    		activity.finish();
	    	} 
	    } catch (Exception ex)
	    {
	    	ErrorLogger.log(ex);

	    	// Errors from the lookup or the insert are logged and reported with the standard error
	    	// toast.
	    	Toast.makeText(v.getContext(), R.string.standard_error_message, Toast.LENGTH_LONG).show();
	    }
	}
}
