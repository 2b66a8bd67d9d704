/*
 * Handles a tap in the account list: the chosen account's name is saved to preferences, then
 * googleReader logs in and syncs, and the picker activity closes.
 */
package com.wellaren.mobile.activity;

import android.accounts.Account;
import android.view.View;
import android.widget.AdapterView;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {

	private GoogleAccountActivity activity;

	AccountItemClickListener(GoogleAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Account account = (Account)this.activity.accountAdapter.getItem(position);
		// The name is saved before login and sync are called, so it is already in preferences when
		// they run.
		this.activity.appContext.preferences.setGoogleReaderAccountName(account.name);
		this.activity.appContext.googleReader.login(activity);
		this.activity.appContext.googleReader.sync();
		this.activity.finish();
	}
}
