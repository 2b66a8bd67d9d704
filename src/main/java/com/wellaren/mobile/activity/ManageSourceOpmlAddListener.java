/*
 * Adds a feed from the URL typed on the OPML screen unless a stored feed already has that exact
 * link, then closes the screen with result 1.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

final class ManageSourceOpmlAddListener implements View.OnClickListener {
	private ManageSourceOpmlActivity activity;

	ManageSourceOpmlAddListener(ManageSourceOpmlActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		EditText txtUrl = (EditText) activity.findViewById(R.id.manage_source_opml_url);
	    try
	    {
	    	
	    	String url = txtUrl.getText().toString();

	    	for (Feed feed : activity.appContext.dataManager.getFeeds()) {
	        		// equals requires an exact match, and the text is not trimmed or case-folded
	        		// first.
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
	    	
	    	// Any failure, including one in the duplicate check, is logged and shown as the
	    	// standard error, and the screen stays open.
	    	Toast.makeText(v.getContext(), R.string.standard_error_message, Toast.LENGTH_LONG).show();
	    }
	}
}
