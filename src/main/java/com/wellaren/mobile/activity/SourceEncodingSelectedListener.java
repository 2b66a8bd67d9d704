/*
 * Records the encoding chosen in the spinner on the activity, where the save handler later applies
 * it to the feed.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

final class SourceEncodingSelectedListener implements AdapterView.OnItemSelectedListener {

	private ManageSourcePropertyActivity activity;

	SourceEncodingSelectedListener(ManageSourcePropertyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		this.activity.encoding = (String) this.activity.valuesAdapter.getItem(position);
	}

	/**
	 * Clearing the selection keeps the last chosen encoding.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {		
	}
}
