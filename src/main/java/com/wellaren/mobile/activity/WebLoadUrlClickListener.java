/*
 * Loads the configured web tab URL into the activity's web view on each click.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class WebLoadUrlClickListener implements View.OnClickListener {
	private WebActivity activity;

	WebLoadUrlClickListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.webView.loadUrl(this.activity.appContext.config.getWebTabUrl());
	}
}
