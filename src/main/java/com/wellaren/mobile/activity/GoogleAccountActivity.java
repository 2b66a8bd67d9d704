/*
 * Lists the Google accounts returned by appContext.googleAccountManager, or an empty-state text
 * when there are none, with a count label. Item clicks and the add button are handled by listener
 * objects that are given this activity.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellaren.mobile.adapter.GoogleAccountAdapter;
import com.wellaren.mobile.base.activity.BaseActivity;
import com.goseven.de.technews.blog.R;

import java.util.List;

public class GoogleAccountActivity extends BaseActivity {

	private ListView accountList;
	private TextView noAccountsText;
	private View authenticatingView;
	private Button addAccountButton;
	private TextView accountCountText;
	GoogleAccountAdapter accountAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.google_account);

		accountList = (ListView)findViewById(R.id.google_account_list);
		noAccountsText = (TextView)findViewById(R.id.no_accounts);
		authenticatingView = findViewById(R.id.authenticating);
		addAccountButton = (Button)findViewById(R.id.google_account_add_account);
		accountCountText = (TextView)findViewById(R.id.google_account_count);

		// The authenticating view starts hidden.
		authenticatingView.setVisibility(View.GONE);
		
		List accounts = appContext.googleAccountManager.getAccounts();
		
		// With no accounts, no adapter is created and accountAdapter stays null.
		if (accounts.size() == 0) {
			accountList.setVisibility(View.GONE);
			noAccountsText.setVisibility(View.VISIBLE);
		} else {
			accountList.setVisibility(View.VISIBLE);
			noAccountsText.setVisibility(View.GONE);
			
			accountAdapter = new GoogleAccountAdapter(this, accounts);
			accountList.setAdapter(accountAdapter);
		}
		
		// For example, 2 accounts give "2 " followed by the lower-cased accounts string.
		accountCountText.setText(accounts.size() + " " + getString(R.string.accounts).toLowerCase());
		
		// The listener is set even when the list is hidden.
		accountList.setOnItemClickListener(new AccountItemClickListener(this));
		
		addAccountButton.setOnClickListener(new AddAccountClickListener(this));
	}
}
