/*
 * Asks the Android AccountManager, through the application context, for the accounts of type
 * com.google.
 */
package com.wellaren.mobile.manager;

import android.accounts.AccountManager;

import com.wellaren.mobile.context.ApplicationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the Google accounts registered on the device.
 */
public final class GoogleAccountManager {
	private ApplicationContext context;

	public GoogleAccountManager(ApplicationContext context) {
		this.context = context;
	}

	public final List getAccounts() {
		// Returns a new mutable list of Account objects, which callers may change; it is empty
		// when the device has none.
		return new ArrayList(Arrays.asList(AccountManager.get(context).getAccountsByType("com.google")));
	}
}
