/*
 * Closes the URL screen with RESULT_CANCELED so that no feed is added and the caller does not
 * receive result 1.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.view.View;

final class ManageSourceUrlCancelListener implements View.OnClickListener {
	private ManageSourceUrlActivity activity;

	ManageSourceUrlCancelListener(ManageSourceUrlActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
