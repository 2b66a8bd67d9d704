/*
 * Returns the tapped list position as the choice screen's result code and closes the screen. Row 0
 * gives 0, the same value as Activity.RESULT_CANCELED.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

final class ManageSourceChoiceItemClickListener implements AdapterView.OnItemClickListener {
	private ManageSourceChoiceActivity activity;

	ManageSourceChoiceItemClickListener(ManageSourceChoiceActivity activity) {
		this.activity = activity;
	}
	
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
    	activity.setResult(position);
    	activity.finish();
    }
}
