/*
 * Shows the OPML add form under an "add feed" title and a left icon. Its OK and cancel buttons go
 * to listeners that are given this activity, and the locale is reapplied on resume and on
 * configuration change.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.LocaleManager;
import com.goseven.de.technews.blog.R;

public class ManageSourceOpmlActivity extends Activity {

	ApplicationContext appContext;
	/**
	 * Both listeners are made when the activity is constructed and attached only in onCreate,
	 * after the layout is inflated.
	 */
	private View.OnClickListener okListener = new ManageSourceOpmlAddListener(this);
	private View.OnClickListener cancelListener = new ManageSourceOpmlCancelListener(
			this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleManager.applyLocale(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// The left-icon feature must be requested before setContentView; its drawable can be set
		// only after.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.manage_source_opml);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.icon_addmore_default);
		setTitle(R.string.add_feed);

		appContext = (ApplicationContext) getApplication();
		((Button) findViewById(R.id.manage_source_opml_ok))
				.setOnClickListener(okListener);
		((Button) findViewById(R.id.manage_source_opml_cancel))
				.setOnClickListener(cancelListener);
		appContext.usageTracker
				.trackActivity(getPackageName(),
						appContext.config
								.getGoogleAnalyticsCode(),
						"ManageSourceOpmlActivity");
	}

	@Override
	protected void onResume() {
		LocaleManager.applyLocale(this);
		super.onResume();
	}
}
