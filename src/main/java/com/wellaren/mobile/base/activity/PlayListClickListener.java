/*
 * Opens the playlist screen from a feed activity when the view this listener is attached to is
 * clicked.
 */
package com.wellaren.mobile.base.activity;

import android.content.Intent;
import android.view.View;

import com.wellaren.mobile.activity.PlayListActivity;

final class PlayListClickListener implements View.OnClickListener {
	private BaseFeedActivity activity;

	PlayListClickListener(BaseFeedActivity instance) {
		activity = instance;
	}

	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, PlayListActivity.class));
	}
}
