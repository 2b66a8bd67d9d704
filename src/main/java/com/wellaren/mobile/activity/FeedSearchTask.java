/*
 * Searches for feeds matching a query on a background thread and shows the matches in the search
 * activity's list. The request asks a feed-finder JSON service for up to 80 results from the
 * start. Each item becomes a FeedSubscription with its title, first feed link and content text.
 * Progress is shown before the request and hidden afterwards, and the adapter is replaced even
 * when the search failed, which gives an empty list.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.wellaren.mobile.adapter.ManageSourceSearchAdapter;
import com.wellaren.mobile.net.HttpRequest;
import com.wellaren.mobile.net.UploadPart;
import com.wellaren.mobile.manager.KeyFragmentOne;
import com.wellaren.mobile.model.FeedSubscription;
import com.wellaren.mobile.util.ErrorLogger;
import com.wellaren.mobile.util.IoUtils;

final class FeedSearchTask extends AsyncTask<Void, Void, Void> {
	private ManageSourceSearchActivity activity;
	private String query;
	/**
	 * Filled only on the background thread and read in onPostExecute, which runs after
	 * doInBackground returns.
	 */
	private List<FeedSubscription> results;
	
	public FeedSearchTask(ManageSourceSearchActivity activity, String query) {
		this.activity = activity;
		this.query = query;
		this.results = new ArrayList<FeedSubscription>();
	}

	private Void searchFeeds() {
	    try {
			HttpRequest request = new HttpRequest();
			// URLEncoder.encode without a charset uses the platform default encoding, and spaces
			// become plus signs, so "tech news" is sent as tech+news.
			request.setUrl("http://www.google.com/reader/api/0/feed-finder?q=" + URLEncoder.encode(query) + "&output=json&num=80&start=0");
	        UploadPart data = this.activity.appContext.httpClient.execute(request);
	        if (KeyFragmentOne.isSuccess(data)) {
	            // A null builder, like an unsuccessful response, leaves results empty without
	            // logging anything.
	            StringBuilder builder = IoUtils.readText(data.stream, "UTF-8");
	            if (builder != null) {
	            	JSONObject jsonObject = new JSONObject(builder.toString());
	            	
	            	JSONArray jsonArray = jsonObject.getJSONArray("items");
	            	for (int i=0; i < jsonArray.length(); i++)
	            	{
	            		FeedSubscription item = new FeedSubscription();
	            		
	            		//title
	            		item.title = jsonArray.getJSONObject(i).getString("title");
	            		
	            		JSONArray feedArray = jsonArray.getJSONObject(i).getJSONArray("feed");
	            		if (feedArray != null && feedArray.length() > 0)
	            		{
	            			// Only the first feed link is used; with none, link stays unset.
	            			item.link = feedArray.getJSONObject(0).getString("href");
	            		}
	            		
	            		item.description = jsonArray.getJSONObject(i).getJSONObject("content").getString("content");
	            		
	            		this.results.add(item);
	            	}
	            }
	        }
		} catch (Exception ex) {
			// An exception partway through keeps the items parsed so far; a missing title, feed or
			// content key stops the loop there.
			ErrorLogger.log(ex);
		}
		
		return null;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return this.searchFeeds();
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		this.activity.searchAdapter = new ManageSourceSearchAdapter(this.activity, this.results);
		this.activity.resultList.setAdapter(this.activity.searchAdapter);
		
		ManageSourceSearchActivity.hideProgress(this.activity);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		ManageSourceSearchActivity.showProgress(this.activity);
	}
}
