/*
 * Search results screen. When started by a search intent, it saves the query as a recent
 * suggestion and sets it as searchKeyword before super.onCreate runs; other intents leave
 * searchKeyword untouched.
 */
package com.wellaren.mobile.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;

import com.wellaren.mobile.base.activity.BaseFeedItemExActivity;
import com.wellaren.mobile.context.ItemFilter;

public class SearchActivity extends BaseFeedItemExActivity {

	//#region 重写事件

	@Override
	protected void onCreate(Bundle bundle) {
		this.tabType = ItemFilter.Search;

		Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			this.searchKeyword = intent.getStringExtra(SearchManager.QUERY);
			// The authority must match the app's suggestions provider. DATABASE_MODE_QUERIES keeps
			// one line per suggestion, hence the null second line below.
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, this.getPackageName() + ".suggestion.provider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.saveRecentQuery(this.searchKeyword, null);
		}

		super.onCreate(bundle);
		this.appContext.usageTracker.trackActivity(this.getPackageName(), this.appContext.config.getGoogleAnalyticsCode(), "SearchActivity");
	}
	//#endregion
}
