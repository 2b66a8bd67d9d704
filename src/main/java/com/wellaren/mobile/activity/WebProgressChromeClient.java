/*
 * Shows the title bar progress bar while a page loads and hides it once the reported progress
 * reaches 100.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.goseven.de.technews.blog.R;

final class WebProgressChromeClient extends WebChromeClient {
	private WebActivity activity;

	WebProgressChromeClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		// Progress runs from 0 to 100, so any value below 100, such as 40, keeps the bar visible.
		if (progress < 100) {
			((ProgressBar) this.activity.findViewById(R.id.title_progress)).setVisibility(View.VISIBLE);
		} else {
			((ProgressBar) this.activity.findViewById(R.id.title_progress)).setVisibility(View.GONE);
		}
	}
}
