/*
 * Opens the app store page for this app's package name with ".pro" appended, using an ACTION_VIEW
 * intent on a market URI. If no activity can handle the intent, the exception is logged and the
 * click does nothing.
 */
package com.wellaren.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellaren.mobile.util.ErrorLogger;

final class OpenMarketListener implements View.OnClickListener {

	private HelpUsActivity activity;

	OpenMarketListener(HelpUsActivity activity) {
		this.activity = activity;
	}

	//#region 事件	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		Context context = v.getContext();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName() + ".pro"));
			this.activity.startActivity(intent);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	//#endregion
}
