/*
 * Runs a feed search screen: the search button's listener receives the query field and this
 * activity. Searches are counted in progressCount, so the title-bar spinner stays on until every
 * search started has called hideProgress.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.wellaren.mobile.adapter.ManageSourceSearchAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.goseven.de.technews.blog.R;

public class ManageSourceSearchActivity extends Activity {

	ApplicationContext appContext;
	int progressCount = 0;
	ListView resultList;
	ManageSourceSearchAdapter searchAdapter;

	// Counts running searches; the progress indicator stays on while any is running.
	static void showProgress(ManageSourceSearchActivity activity) {
		activity.progressCount++;
		activity.setProgressBarIndeterminateVisibility(true);
	}

	static void hideProgress(ManageSourceSearchActivity activity) {
		activity.progressCount--;
		// A surplus call also lands here, and the count is clamped to zero, so the next search
		// starts from 1.
		if (activity.progressCount <= 0) {
			activity.setProgressBarIndeterminateVisibility(false);
			activity.progressCount = 0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window would reject the feature.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.manage_source_search);

		appContext = (ApplicationContext) getApplicationContext();
		resultList = (ListView) findViewById(R.id.list);
		Button button = (Button) findViewById(R.id.search_button);
		AutoCompleteTextView query = (AutoCompleteTextView) findViewById(R.id.query);
		button.setOnClickListener(new SearchClickListener(this, query));

		appContext.usageTracker
				.trackActivity(getPackageName(),
						appContext.config
								.getGoogleAnalyticsCode(),
						"ManageSourceSearchActivity");
	}
}
