/*
 * Keeps link navigation inside the activity's web view and reports load errors in a short toast.
 */
package com.wellaren.mobile.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class WebViewClientHandler extends WebViewClient {
	private WebActivity activity;

	WebViewClientHandler(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
		Toast.makeText(this.activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView the host handled the URL, so the page is loaded by this
		// explicit loadUrl call.
		view.loadUrl(url);
		return true;
	}
}
