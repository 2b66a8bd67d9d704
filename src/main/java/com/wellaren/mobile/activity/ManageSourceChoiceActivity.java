/*
 * Shows the configured provider names as a pickable list, titled "add feed". When there is more
 * than one name, item clicks go to ManageSourceChoiceItemClickListener. With one or none, the
 * screen closes at once and returns RESULT_CANCELED to its caller.
 */
package com.wellaren.mobile.activity;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.LocaleManager;
import com.wellaren.mobile.manager.ProviderList;
import com.goseven.de.technews.blog.R;

public class ManageSourceChoiceActivity extends ListActivity {

	private ApplicationContext appContext;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleManager.applyLocale(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		appContext = (ApplicationContext) getApplication();
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// The feature must be requested before setContentView, and its drawable set after.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.manage_source_choice);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.icon_addmore_default);

		setResult(RESULT_OK);

		ListView listView = getListView();
		ProviderList sourceManager = new ProviderList(
				appContext);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.manage_source_choice_item,
				R.id.manage_source_choice_item_text,
				sourceManager.getProviderNames());
		setListAdapter(adapter);

		// With zero or one provider, the screen closes during onCreate and the RESULT_OK set above
		// is replaced by RESULT_CANCELED.
		if (sourceManager.getProviderNames().size() > 1) {
			listView.setOnItemClickListener(new ManageSourceChoiceItemClickListener(
					this));
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
		setTitle(R.string.add_feed);
		appContext.usageTracker
				.trackActivity(getPackageName(),
						appContext.config
								.getGoogleAnalyticsCode(),
						"ManageSourceChoiceActivity");
	}

	@Override
	protected void onResume() {
		LocaleManager.applyLocale(this);
		super.onResume();
	}
}
