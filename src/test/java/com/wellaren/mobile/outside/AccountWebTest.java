/*
 * Covers the Google account screen, reached through Manage sources, and the Web tab.
 * googleReaderChosen lists two source providers, then walks the main menu, the manage screen's add
 * button and the choice list. It builds each screen from the recorded intent and hands the
 * choice's result back by hand, then returns the intent the manage screen started. The web tests
 * serve pages from a LocalServer and stop it in finally even when an assertion fails.
 */
package com.wellaren.mobile.outside;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppStart;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.TestConfig;
import com.wellaren.mobile.activity.GoogleAccountActivity;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.ManageSourceActivity;
import com.wellaren.mobile.activity.ManageSourceChoiceActivity;
import com.wellaren.mobile.activity.WebActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

/** The Google account screen (sign-in stand-in) from Manage sources' add choice, and the web tab on a local page. */
@RunWith(AppTestRunner.class)
public class AccountWebTest {

	private final ApplicationContext app = AppStart.app();

	/** The main menu's Manage sources, its add bar, and the GOOGLE_READER method the config lists. */
	private Intent googleReaderChosen() {
		// With "URL" first, GOOGLE_READER is the choice at position 1.
		TestConfig.set(app.config, "sourceProviders", Arrays.asList("URL", "GOOGLE_READER"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the start-up update to finish before the menu is used.
		AppStart.idleUntilUpdated(app);
		shadowOf(main).clickMenuItem(R.id.main_menu_manage_sources);
		ManageSourceActivity manage = Robolectric.buildActivity(ManageSourceActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		manage.findViewById(R.id.list_edit_button).performClick();
		IntentForResult choose = shadowOf(manage).getNextStartedActivityForResult();
		ManageSourceChoiceActivity choice = Robolectric.buildActivity(ManageSourceChoiceActivity.class, choose.intent).setup().get();
		assertEquals(choice.getString(R.string.google_reader), choice.getListAdapter().getItem(1));
		choice.getListView().performItemClick(null, 1, 1);
		// The recorded choice result is fed back by hand, so the manage screen reacts as if the
		// choice screen had returned.
		shadowOf(manage).receiveResult(choose.intent, shadowOf(choice).getResultCode(), null);
		IntentForResult started = shadowOf(manage).getNextStartedActivityForResult();
		assertEquals(GoogleAccountActivity.class.getName(), started.intent.getComponent().getClassName());
		// The account screen must be started for result with request code 12.
		assertEquals(12, started.requestCode);
		return started.intent;
	}

	@Test
	public void accountsListedPickedAndAdded() {
		Intent chosen = googleReaderChosen();
		// With no accounts registered, the empty view shows and the list is hidden.
		GoogleAccountActivity none = Robolectric.buildActivity(GoogleAccountActivity.class, chosen).setup().get();
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_accounts).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.google_account_list).getVisibility());

		shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
		// Only the com.google account is listed, so the count is 1.
		shadowOf(AccountManager.get(app)).addAccount(new Account("bob@example.com", "com.other"));
		GoogleAccountActivity activity = Robolectric.buildActivity(GoogleAccountActivity.class, chosen).setup().get();
		assertEquals("1 " + activity.getString(R.string.accounts).toLowerCase(),
				((TextView) activity.findViewById(R.id.google_account_count)).getText().toString());
		ListView list = activity.findViewById(R.id.google_account_list);
		assertEquals(1, list.getAdapter().getCount());

		activity.findViewById(R.id.google_account_add_account).performClick();
		// The add button opens the system's add-account settings.
		assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(activity).getNextStartedActivity().getAction());

		// Taken before the click, so the stored sync time can be checked as not earlier.
		long before = System.currentTimeMillis();
		// A real row view is passed so the item click handler has a row to work with.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("ann@example.com", app.preferences.getGoogleReaderAccountName());
		assertTrue(app.preferences.getLastSyncTime() >= before);
		// Picking an account stores its name, resets the sync time and closes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void webTabLoadsTheConfiguredPageHomeAndReload() throws Exception {
		LocalServer server = new LocalServer();
		try {
			TestConfig.webTabUrl = server.put("/home.html", "text/html", "<html><a href=\"{base}/next.html\">next</a></html>");
			// Copies the page URL into the app config before the activity reads it.
			TestConfig.fill(app.config);
			WebActivity activity = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)).setup().get();
			WebView web = activity.findViewById(R.id.webactivity_webview);
			ShadowWebView shadow = shadowOf(web);
			assertEquals(TestConfig.webTabUrl, shadow.getLastLoadedUrl());
			assertEquals(activity.getString(R.string.tab_web), ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

			// A link stays in the web view; home goes back to the configured page.
			assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, server.url("/next.html")));
			// The link was handled by loading it in the same view, so it is now the last URL
			// loaded.
			assertEquals(server.url("/next.html"), shadow.getLastLoadedUrl());
			activity.findViewById(R.id.title_button_home).performClick();
			assertEquals(TestConfig.webTabUrl, shadow.getLastLoadedUrl());

			activity.findViewById(R.id.title_button_refresh).performClick();
			// Refresh reloads the current page instead of loading a URL.
			assertEquals(1, shadow.getReloadInvocations());

			// Back walks the page history first.
			shadow.setCanGoBack(true);
			// Back is consumed (true) and steps back once when the view has history.
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertEquals(1, shadow.getGoBackInvocations());
		} finally {
			server.stop();
		}
	}

	/** On the Web tab: Mark all read and Delete all act on the listed items and reload the page. */
	@Test
	public void mainMenuOnWebTabReloadsThePage() throws Exception {
		LocalServer server = new LocalServer();
		try {
			MainActivity main = AppStart.startWithFeed(server);
			// Waits until the served feed's two items are loaded.
			waitFor(() -> app.feedItems != null && app.feedItems.size() == 2);
			// Tab 6 is the Web tab.
			main.setCurrentTab(6);
			ShadowWebView web = shadowOf((WebView) main.getCurrentActivity().findViewById(R.id.webactivity_webview));

			main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_mark_all_read));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Each confirmed action reloads the page once, so the reload count goes to 1 and then
			// 2.
			waitFor(() -> web.getReloadInvocations() == 1);
			for (FeedItem item : app.dataManager.getFeedItems())
				assertTrue(item.getTitle(), item.getIsRead());

			main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_delete_all));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> web.getReloadInvocations() == 2);
			// Nothing is starred, so Delete all removes both items.
			assertEquals(0, app.dataManager.getFeedItems().size());
		} finally {
			server.stop();
		}
	}
}
