/*
 * Cancel button handler for the source property screen: it reports RESULT_CANCELED to the caller
 * and closes the activity without saving.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	private ManageSourcePropertyActivity activity;

	CancelClickListener(ManageSourcePropertyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
	}
}
