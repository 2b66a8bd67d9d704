/*
 * Click handler for one manage-sources row that copies the checkbox state into its entry's deleted
 * flag and saves the entry.
 */
package com.wellaren.mobile.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.wellaren.mobile.net.SortableEntry;

final class ManageSourceCheckListener implements View.OnClickListener {

	private ManageSourceAdapter adapter;
	private SortableEntry source;
	private CheckBox checkBox;

	ManageSourceCheckListener(ManageSourceAdapter adapter, SortableEntry sortableEntry, CheckBox checkBox) {
		this.adapter = adapter;
		this.source = sortableEntry;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(View view) {

		// The checkbox has already toggled when onClick runs, so isChecked is the new state.
		source.isDeleted = checkBox.isChecked();
		checkBox.setChecked(source.isDeleted);
		adapter.app.dataManager.saveSource(source);
	}
}
