/*
 * Opens the property screen for a long-pressed source entry under request code 13 and passes the
 * entry's link as an extra.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellaren.mobile.net.SortableEntry;

final class ManageSourceLongClickListener implements AdapterView.OnItemLongClickListener {
	private ManageSourceActivity activity;
	private ListView listView;

	ManageSourceLongClickListener(ManageSourceActivity activity, ListView listView) {
		this.activity = activity;
		this.listView = listView;
	}
	
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Positions include list header views, so the adapter index is position minus the header
		// count; with one header, position 0 is the header and is rejected.
		if (position - listView.getHeaderViewsCount() >= activity.adapter.getCount() || position - listView.getHeaderViewsCount() < 0) {
			return false;
		}
		SortableEntry entry = (SortableEntry) activity.adapter.getItem(position - listView.getHeaderViewsCount());
		// Only entries flagged isDeleted open the screen; for other entries false is returned, so
		// the long press is not consumed.
		if (entry.isDeleted) {
			Intent intent = new Intent(activity, ManageSourcePropertyActivity.class);
			intent.putExtra(SELECTED_SOURCE, entry.link);
			activity.startActivityForResult(intent, 13);
			return true;
		} else {
			return false;
		}
	}

	private static final String SELECTED_SOURCE = "source_url";
}
