/*
 * On click, reads the query box, trims surrounding whitespace and starts a FeedSearchTask with
 * that text. An empty box still starts a task, with an empty query.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;

final class SearchClickListener implements View.OnClickListener {

	private ManageSourceSearchActivity activity;

	private AutoCompleteTextView queryView;

	SearchClickListener(ManageSourceSearchActivity activity, AutoCompleteTextView queryView)
	{
		this.activity = activity;
		this.queryView = queryView;
	}

	//#region 事件
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		String query = queryView.getText().toString().trim();
		new FeedSearchTask(activity, query).execute();
	}
	//#endregion
}
