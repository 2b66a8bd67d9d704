/*
 * Lists the current subscriptions under a header, with an add bar that is shown only when the
 * config lists source providers. The list reloads on every resume and after each result for
 * request code 8. A non-OK result is mapped to a provider key, which opens that provider's add
 * screen. The back key starts a feed update and closes the screen.
 */
package com.wellaren.mobile.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellaren.mobile.adapter.ManageSourceAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.LocaleManager;
import com.wellaren.mobile.manager.ProviderList;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

public class ManageSourceActivity extends ListActivity {

	private ProviderList sourceManager;
	private ApplicationContext appContext;
	ManageSourceAdapter adapter;

	/**
	 * Each call builds a new adapter from a fresh subscription list, replacing the old one.
	 */
	private void loadSources() {
		adapter = new ManageSourceAdapter(
				this, sourceManager.getSubscriptions());
		setListAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Code 8: a non-OK result code is looked up with getProviderCode. Each known key opens its
		// own add screen with code 9, 10, 11 or 12, and a null or unknown key opens nothing.
		case 8:
			try {
				if (resultCode != RESULT_OK) {
					String key = sourceManager.getProviderCode(resultCode);
					if (key != null) {
						if (key.equals(ProviderList.URL_PROVIDER)) {
							startActivityForResult(new Intent(this,
									ManageSourceUrlActivity.class),
									9);
						} else if (key.equals(ProviderList.OPML_PROVIDER)) {
							startActivityForResult(new Intent(this,
									ManageSourceOpmlActivity.class),
									10);
						} else if (key.equals(ProviderList.SEARCH_PROVIDER)) {
							startActivityForResult(new Intent(this,
									ManageSourceSearchActivity.class),
									11);
						} else if (key.equals(ProviderList.GOOGLE_READER_PROVIDER)) {
							startActivityForResult(new Intent(this,
									GoogleAccountActivity.class),
									12);
						}
					}
				}
				// Reloads whatever the result was, so any feed added on the way shows up at once.
				loadSources();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleManager.applyLocale(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		appContext = (ApplicationContext) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_source);
		// Set up front, so this screen always reports RESULT_OK to its caller.
		setResult(RESULT_OK);

		sourceManager = new ProviderList(this);
		ListView listView = getListView();
		View headerView = getLayoutInflater().inflate(
				R.layout.manage_source_header, listView, false);
		TextView headerTitle = (TextView) headerView
				.findViewById(R.id.manage_source_header_title);
		headerTitle.setText(getString(R.string.feeds).toUpperCase());

		TextView headSubTitle = (TextView) headerView
				.findViewById(R.id.manage_source_header_subtitle);
		headSubTitle.setText(getString(R.string.manage_source_header_subtitle));
		headSubTitle
				.setVisibility((appContext.config.isShowFeedProperty()) ? View.VISIBLE
						: View.GONE);
		// A selectable header, so list positions are one ahead of adapter positions.
		listView.addHeaderView(headerView, null, true);

		LinearLayout actionBar = (LinearLayout) findViewById(R.id.list_edit_button);
		// A null or empty provider list hides the add bar, but its click listener is still
		// attached.
		if (appContext.config.getSourceProviders() == null
				|| appContext.config.getSourceProviders().size() <= 0) {
			actionBar.setVisibility(View.GONE);
		} else {
			actionBar.setVisibility(View.VISIBLE);
		}
		actionBar.setOnClickListener(new ManageSourceChoiceClickListener(this));

		loadSources();

		// Long-click editing is offered only when feed properties are shown, the same condition
		// that shows the header subtitle.
		if (appContext.config.isShowFeedProperty()) {
			listView.setOnItemLongClickListener(new ManageSourceLongClickListener(
					this, listView));
		}

		appContext.usageTracker
				.trackActivity(getPackageName(),
						appContext.config
								.getGoogleAnalyticsCode(),
						"ManageSourceActivity");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Return to MainActivity, and refresh news.
			appContext.updateManager.startUpdate();
			finish();
			// Consuming the back key keeps super.onKeyDown from running for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		LocaleManager.applyLocale(this);
		super.onResume();
		loadSources();
	}
}
