/*
 * Lists FeedSubscription search results, each row showing title, link and description with a
 * checkbox bound to the subscription's selected flag. Each bind attaches a new
 * SourceSearchCheckListener that writes the checkbox state back and saves the subscription through
 * the app's data manager.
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
import com.wellaren.mobile.model.FeedSubscription;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

import java.util.List;

public final class ManageSourceSearchAdapter extends ArrayAdapter {

	private List items;
	/**
	 * Package-private because SourceSearchCheckListener reaches the data manager through it.
	 */
	ApplicationContext app;

	public ManageSourceSearchAdapter(Context context, List feedSubscriptions) {
		super(context, R.layout.manage_source_search, feedSubscriptions);

		this.items = feedSubscriptions;
		this.app = (ApplicationContext) context.getApplicationContext();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FeedSubscription subscription;

		View view = convertView;

		if (view == null) {
			LayoutInflater vi = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.manage_source_search_item, null);
		}

		try {

			TextView title = (TextView) view.findViewById(R.id.title);
			TextView link = (TextView) view.findViewById(R.id.link);
			TextView desc = (TextView) view.findViewById(R.id.desc);
			CheckBox check = (CheckBox) view.findViewById(R.id.check);

			// The views are looked up before the item, so a failing lookup or cast is logged
			// before any of the row's text changes.
			subscription = (FeedSubscription) items.get(position);

			title.setText(subscription.title);
			link.setText(subscription.link);
			desc.setText(subscription.description);
			check.setChecked(subscription.selected);

			// A new listener on each bind keeps a recycled checkbox pointing at the subscription
			// it currently shows.
			check.setOnClickListener(new SourceSearchCheckListener(this, subscription, check));

		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return view;
	}
}
