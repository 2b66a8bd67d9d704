/*
 * Edits one feed, looked up by the "source_url" extra. When that extra is absent or no feed
 * matches it, the activity finishes before any view is filled. Otherwise it fills the title, the
 * download checkboxes and an encoding spinner preset to the feed's encoding. The save and cancel
 * buttons, and spinner changes, go to listeners that are given this activity.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.manager.LocaleManager;
import com.goseven.de.technews.blog.R;

public class ManageSourcePropertyActivity extends Activity {

	private ArrayAdapter entriesAdapter;
	/**
	 * Holds the encoding values at the same indexes as the display names in entriesAdapter.
	 */
	ArrayAdapter valuesAdapter;
	String encoding;
	ApplicationContext appContext;
	Feed feed;
	private View.OnClickListener okListener = new SavePropertyClickListener(this);
	private View.OnClickListener cancelListener = new CancelClickListener(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleManager.applyLocale(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.manage_source_property);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_dialog_info);
		setTitle(R.string.properties);

		appContext = (ApplicationContext) getApplication();
		((Button) findViewById(R.id.manage_source_property_ok))
				.setOnClickListener(okListener);
		((Button) findViewById(R.id.manage_source_property_cancel))
				.setOnClickListener(cancelListener);

		Bundle bundle = getIntent().getExtras();
		// With no extras at all, feed stays null and the check below finishes the activity.
		if (bundle != null) {
			if (bundle.containsKey("source_url")) {
				String sourceUrl = bundle
						.getString("source_url");
				feed = appContext.dataManager.getFeedByUrl(sourceUrl);
				if (feed == null) {
					finish();
				}
			} else {
				finish();
			}
		}
		// finish() does not end onCreate, so the return keeps the code below from using a null
		// feed.
		if (feed == null) {
			finish();
			return;
		}

		CheckBox podcastCheckBox = (CheckBox) findViewById(R.id.manage_source_property_auto_download_podcast);
		// Only the visibility depends on podcast support; the checkbox is still filled below.
		if (!appContext.config.isSupportPodcast()) {
			podcastCheckBox.setVisibility(View.GONE);
		}

		EditText title = ((EditText) findViewById(R.id.manage_source_property_title));
		CheckBox articleCheckBox = (CheckBox) findViewById(R.id.manage_source_property_auto_download_article);
		CheckBox encloseCheckBox = (CheckBox) findViewById(R.id.manage_source_property_auto_download_podcast);

		title.setText(feed.getTitle());
		articleCheckBox.setChecked(feed.getIsDownloadNewArticle());
		encloseCheckBox.setChecked(feed.getIsDownloadNewEnclosure());

		Spinner encodingSpinner = (Spinner) findViewById(R.id.manage_source_property_encoding);
		
		this.encoding = null;
		entriesAdapter = ArrayAdapter.createFromResource(this,
				R.array.encoding_entries, android.R.layout.simple_spinner_item);
		valuesAdapter = ArrayAdapter.createFromResource(this,
				R.array.encoding_values, android.R.layout.simple_spinner_item);
		entriesAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		encodingSpinner.setAdapter(entriesAdapter);

		String encodingCode = feed.getEncoding();

		// The match ignores case: a stored "UTF-8" selects the index whose value reads "utf-8",
		// and the spinner shows the display name at that index. With no match, the spinner keeps
		// its first entry.
		if (feed.getEncoding() != null) {
			int count = valuesAdapter.getCount();
			for (int i = 0; i < count; i++) {
				String item = (String) valuesAdapter.getItem(i);
				if (item.toLowerCase().equals(encodingCode.toLowerCase())) {
					encodingSpinner.setSelection(i);
					break;
				}
			}
		}
		encodingSpinner.setOnItemSelectedListener(new SourceEncodingSelectedListener(
				this));

		appContext.usageTracker
				.trackActivity(getPackageName(),
						appContext.config
								.getGoogleAnalyticsCode(),
						"ManageSourcePropertyActivity");
	}

	@Override
	protected void onResume() {
		LocaleManager.applyLocale(this);
		super.onResume();
	}
}
