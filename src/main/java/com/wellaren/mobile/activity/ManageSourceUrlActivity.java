/*
 * Shows the screen for adding a feed by URL. onCreate builds a window with a left title icon,
 * wires the OK and cancel buttons to listeners built with this activity, and records the visit.
 * The locale is applied again on every resume and on every configuration change.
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

public class ManageSourceUrlActivity extends Activity {
	//#region 成员变量

	ApplicationContext appContext;

	//#endregion

	//#region 事件
	/**
	 * 确认按钮点击事件
	 */
	private View.OnClickListener okClickListener = new ManageSourceUrlAddListener(this);

	/**
	 * Both listeners are built when the field is initialised, before onCreate runs, while
	 * appContext is still unset.
	 */
	private View.OnClickListener cancelClickListener = new ManageSourceUrlCancelListener(this);

	//#endregion

	//#region 重写事件

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleManager.applyLocale(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置窗口界面
		final Window window = this.getWindow();

		// 允许显示左侧图标
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		// The left-icon feature is requested above, before this call, because Android rejects
		// feature requests once content is set; the icon drawable can only be set after.
		this.setContentView(R.layout.manage_source_url);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_addmore_default);
		this.setTitle(R.string.add_feed);

		// 获取应用上下文对象
		appContext = ((ApplicationContext) getApplication());

		Button ok = (Button) findViewById(R.id.manage_source_url_ok);
		ok.setOnClickListener(okClickListener);

		Button cancel = (Button) findViewById(R.id.manage_source_url_cancel);
		cancel.setOnClickListener(cancelClickListener);

		appContext.usageTracker.trackActivity(this.getPackageName(), this.appContext.config.getGoogleAnalyticsCode(), "ManageSourceUrlActivity");
	}

	@Override
	protected void onResume() {
		// The locale is applied before super.onResume, so it is in place before the base resume
		// logic runs.
		LocaleManager.applyLocale(this);
		super.onResume();
	}
	//#endregion
}
