/*
 * Lists Android accounts one per row, showing each account's name in the google_account_item
 * layout and reusing a recycled row when one is given.
 */
package com.wellaren.mobile.adapter;

import android.accounts.Account;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

import java.util.List;

public final class GoogleAccountAdapter extends ArrayAdapter {

	/**
	 * Same list passed to the superclass; getView reads the Account at each position from it.
	 */
	private List items;
	private ApplicationContext app;

	public GoogleAccountAdapter(Context context, List accounts) {
		super(context, R.id.google_account_list, accounts);

		this.items = accounts;
		this.app = (ApplicationContext) context.getApplicationContext();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Account item;

		View view = convertView;

		if (view == null) {
			LayoutInflater vi = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.google_account_item, null);
		}

		try {

			// Each element must be an android.accounts.Account; any other type throws here and is
			// logged, leaving the row's text as it was.
			item = (Account) items.get(position);

			TextView google_account_item_text = (TextView) view.findViewById(R.id.google_account_item_text);
			google_account_item_text.setText(item.name);

		} catch (Exception e) {

			ErrorLogger.log(e);

		}

		return view;
	}
}
