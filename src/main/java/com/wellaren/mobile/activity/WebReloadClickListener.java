/*
 * Click handler that reloads the current page in the activity's web view.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class WebReloadClickListener implements View.OnClickListener {
	private WebActivity activity;

	WebReloadClickListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.webView.reload();
	}
}
