package com.wellaren.mobile.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.wellaren.mobile.model.FeedSubscription;

/**
 * On every click, copies the checkbox state into the subscription's selected flag and saves it
 * through the app's data manager.
 */
final class SourceSearchCheckListener implements View.OnClickListener {

	private ManageSourceSearchAdapter adapter;
	private FeedSubscription source;
	private CheckBox checkBox;

	SourceSearchCheckListener(ManageSourceSearchAdapter adapter, FeedSubscription subscription, CheckBox checkBox) {
		this.adapter = adapter;
		this.source = subscription;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(View view) {

		// The click has already toggled the box, so isChecked() returns the new state.
		source.selected = checkBox.isChecked();
		checkBox.setChecked(source.selected);
		adapter.app.dataManager.saveSubscription(source);
	}
}
