/*
 * Sends the user from HelpUsActivity to the store entry of the running package through a market
 * link Intent.
 */
package com.wellaren.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellaren.mobile.util.ErrorLogger;

final class RateUsClickListener implements View.OnClickListener {

	private HelpUsActivity activity;

	RateUsClickListener(HelpUsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the store page of this package, where it can be rated. A failure, such as no app to
	 * handle the link, is only logged.
	 */
	@Override
	public final void onClick(View v) {
		Context context = v.getContext();
		try {
			// The link is built from the package name of the view's context, so it matches the
			// installed package.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
			this.activity.startActivity(intent);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
