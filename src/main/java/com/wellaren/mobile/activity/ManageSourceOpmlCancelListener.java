/*
 * Closes the OPML screen with RESULT_CANCELED, which the caller can tell apart from the result 1
 * that the add button returns.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.view.View;

final class ManageSourceOpmlCancelListener implements View.OnClickListener {
	private ManageSourceOpmlActivity activity;

	ManageSourceOpmlCancelListener(ManageSourceOpmlActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
