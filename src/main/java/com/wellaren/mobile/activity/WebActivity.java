/*
 * Shows a web tab. onCreate sets the title, configures a WebView with JavaScript and zoom,
 * attaches progress and page clients, and loads the web tab URL from the config. The home and
 * refresh buttons get listeners built with this activity, and refresh() lets Refreshable callers
 * reload the page. The back key steps through the page history first.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.mobile.base.activity.BaseActivity;
import com.goseven.de.technews.blog.R;

public class WebActivity extends BaseActivity implements Refreshable {

	//#region 成员变量

	WebView webView;

	//#endregion

	//#region 重写事件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.web);

		// Any exception in this block is discarded without logging, so the activity stays open
		// with whatever was set up before the failure.
		try {
			ImageView titleIcon = (ImageView) this.findViewById(R.id.title_icon);
			titleIcon.setImageResource(R.drawable.tab_web);

			TextView titleText = (TextView) this.findViewById(R.id.title_text);
			titleText.setText(this.getString(R.string.tab_web));

			//WebView			
			webView = (WebView) this.findViewById(R.id.webactivity_webview);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);//js  
			webView.getSettings().setSupportZoom(true); // 设置支持缩放  
			webView.getSettings().setBuiltInZoomControls(true); // 设置此属性，可任意比例缩放
			// With a wide viewport, the page's own viewport width sets the layout instead of the
			// view's width.
			webSettings.setUseWideViewPort(true); // 启用宽视口

			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webView.setWebChromeClient(new WebProgressChromeClient(this));

			webView.setWebViewClient(new WebViewClientHandler(this));

			// The page loads asynchronously; progress and navigation go to the two clients set
			// above.
			webView.loadUrl(this.appContext.config.getWebTabUrl());

			ImageView homeButton = (ImageView) this.findViewById(R.id.title_button_home);
			homeButton.setOnClickListener(new WebLoadUrlClickListener(this));

			ImageView refreshButton = (ImageView) this.findViewById(R.id.title_button_refresh);
			refreshButton.setOnClickListener(new WebReloadClickListener(this));

			this.appContext.usageTracker.trackActivity(this.getPackageName(), this.appContext.config.getGoogleAnalyticsCode(), "WebActivity");
		} catch (Exception ex) {}
	}

	/**
	 * 覆写back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the page history while there is any. Once canGoBack is false, the key
		// goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reloads the page that the web view shows, as the title's reload button does.
	 */
	@Override
	public void refresh() {
		webView.reload();
	}

	/**
	 * The web tab holds no feed data to clear.
	 */
	@Override
	public void clearData() {
	}

	//#endregion
}
