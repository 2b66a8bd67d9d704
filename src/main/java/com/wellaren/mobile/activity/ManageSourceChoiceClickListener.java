/*
 * Opens the source choice screen on click and waits for its result under request code 8, which
 * returns to ManageSourceActivity with that code.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.view.View;

final class ManageSourceChoiceClickListener implements View.OnClickListener {
	private ManageSourceActivity activity;

	ManageSourceChoiceClickListener(ManageSourceActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, ManageSourceChoiceActivity.class);
		activity.startActivityForResult(intent, 8);
	}
}
