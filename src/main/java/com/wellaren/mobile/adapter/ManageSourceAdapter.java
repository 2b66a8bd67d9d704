/*
 * Lists SortableEntry sources, each row showing its sort key, or its link when the key is blank,
 * and a checkbox bound to its deleted flag. Each bind attaches a new ManageSourceCheckListener for
 * that row's entry, which writes checkbox changes back to the entry and saves it through the app's
 * data manager.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.net.SortableEntry;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

import java.util.List;

public final class ManageSourceAdapter extends ArrayAdapter {

	private List items;
	/**
	 * Package-private so ManageSourceCheckListener can reach the data manager through the adapter.
	 */
	ApplicationContext app;

	public ManageSourceAdapter(Context context, List sortableList) {
		super(context, R.layout.manage_source, sortableList);

		this.items = sortableList;
		this.app = (ApplicationContext) context.getApplicationContext();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SortableEntry item;

		View view = convertView;

		if (view == null) {
			LayoutInflater vi = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.manage_source_item, null);
		}

		try {

			item = (SortableEntry) items.get(position);

			if (item != null) {

				TextView manage_source_text = (TextView) view.findViewById(R.id.manage_source_text);
				CheckBox manage_source_check = (CheckBox) view.findViewById(R.id.manage_source_check);
				// A null or whitespace-only key falls back to the link.
				if (item.sortKey != null && !item.sortKey.trim().equals("")) {
					manage_source_text.setText(item.sortKey);
				} else {
					manage_source_text.setText(item.link);
				}
				manage_source_check.setChecked(item.isDeleted);

				// Replacing the listener on each bind keeps a recycled checkbox tied to the entry
				// it now shows, not the one it showed before.
				manage_source_check.setOnClickListener(new ManageSourceCheckListener(this, item, manage_source_check));
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return view;
	}
}
