// Stand-in for the Google Reader sign-in and sync service (the service is gone): login stores the
// chosen account and sync stores the sync time, both through AppSettings; no network call is made.
package com.wellaren.mobile.manager;

import android.app.Activity;

import com.wellaren.mobile.context.ApplicationContext;

public final class GoogleReader {
	private ApplicationContext context;

	public GoogleReader(ApplicationContext context) {
		this.context = context;
	}

	public final void login(Activity activity) {
		// AccountItemClickListener stores the picked account just before; the stand-in signs in
		// by keeping that name as the account in use.
		String accountName = context.preferences.getGoogleReaderAccountName();
		context.preferences.setGoogleReaderAccountName(accountName);
	}

	public final void sync() {
		context.preferences.setLastSyncTime(System.currentTimeMillis());
	}
}
