package com.wellaren.mobile.activity;

import android.view.View;

final class ManageSourceUrlCancelListener implements View.OnClickListener {
	private ManageSourceUrlActivity activity;

	ManageSourceUrlCancelListener(ManageSourceUrlActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Result 0 tells the caller that no feed was added.
	 */
	public final void onClick(View v) {
		activity.setResult(0);
		activity.finish();
	}
}
