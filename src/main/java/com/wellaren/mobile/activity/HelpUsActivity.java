/*
 * Shows the help-us page with a left icon, clickable links in its text and two buttons, then
 * records the visit through the usage tracker.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.goseven.de.technews.blog.R;

public class HelpUsActivity extends Activity {

	private ApplicationContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("wellaren", "About -> onCreate()");
		super.onCreate(savedInstanceState);
		Window w = getWindow();
		// The window feature is requested before setContentView, and its drawable is set
		// afterwards.
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.helpus);
		w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.heart);
		// The application object is cast to ApplicationContext to reach the tracker and the
		// configuration.
		appContext = (ApplicationContext) getApplication();
		setTitle(getResources().getString(R.string.help_us));
		((TextView) findViewById(R.id.help_us_content)).setMovementMethod(LinkMovementMethod.getInstance());
		((Button) findViewById(R.id.helpus_rateus)).setOnClickListener(rateUsListener);
		((Button) findViewById(R.id.helpus_getpro)).setOnClickListener(getProListener);
		// The visit is recorded under the package name, the configured analytics code and this
		// screen's label.
		appContext.usageTracker.trackActivity(this.getPackageName(), appContext.config.getGoogleAnalyticsCode(), "HelpUsActivity");
	}

	/**
	 * Field initialisers run at construction, so both listeners already exist when onCreate
	 * attaches them, even though they are declared below it.
	 */
	private View.OnClickListener rateUsListener = new RateUsClickListener(this);

	private View.OnClickListener getProListener = new OpenMarketListener(this);

}
