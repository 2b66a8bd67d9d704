/*
 * Runs the app's main tabbed screen. onCreate applies the locale and theme, adds tabs in the order
 * of the configured comma-separated tab list, and starts a sync and an update when the stored
 * version code differs from the app's. The options menu handles fullscreen, read-item filtering,
 * updates, cache clearing and confirm dialogs. onPrepareOptionsMenu shows only the item of each
 * pair that fits the current state. Settings come back through onActivityResult with request code
 * 0, where caches are moved and rebuilt and the current tab reloads. The static helpers share
 * progressCount, so the title progress bar stays up until each showProgress has a matching
 * hideProgress.
 */
package com.wellaren.mobile.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellaren.mobile.base.activity.BaseFeedActivity;
import com.wellaren.mobile.base.activity.BaseScrollableTabActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.helper.AppSettings;
import com.wellaren.mobile.manager.CacheLocation;
import com.wellaren.mobile.manager.LocaleManager;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

public class MainActivity extends BaseScrollableTabActivity {
	public static String marker = "Up2a2ta";
	GestureDetector gestureDetector;
	/**
	 * Number of showProgress calls not yet matched by hideProgress; hideProgress clamps it back to
	 * zero.
	 */
	int progressCount = 0;
	ApplicationContext appContext;
	/**
	 * Built with the activity at construction, but init() runs only in onCreate, after
	 * super.onCreate.
	 */
	private AppSettings settings = new AppSettings(this);
	View.OnTouchListener titleBarTouchListener = new MainTouchListener(this);

	/**
	 * Sets FLAG_FULLSCREEN and the layout no-limits and in-screen flags, so the window can cover
	 * the status bar area; disableFullscreen clears the same three flags.
	 */
	final void enableFullscreen() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// The OR keeps every other window flag as it was.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	}

	final void disableFullscreen() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// ANDing with the complement clears only the fullscreen bit.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	}

	// Lets the title bar of the current tab receive the touch listener.
	static void attachTitleBarTouchListener(MainActivity activity) {
		// Skips the call until the content layout has a first child, i.e. until tab content has
		// been attached.
		if (activity.mContentViewLayout != null
				&& activity.mContentViewLayout.getChildAt(0) != null) {
			((RelativeLayout) activity.mContentViewLayout.getChildAt(0)
					.findViewById(R.id.title_bar))
					.setOnTouchListener(activity.titleBarTouchListener);
		}
	}

	// Counts running tasks; the title progress bar is shown while any is running.
	static void showProgress(MainActivity activity) {
		// The count goes up before the view check, so a task started before the bar exists is
		// still counted.
		activity.progressCount++;
		if (activity.mContentViewLayout != null
				&& activity.mContentViewLayout.getChildAt(0) != null) {
			ProgressBar bar = (ProgressBar) activity.mContentViewLayout
					.getChildAt(0).findViewById(R.id.title_progress);
			if (bar != null) {
				bar.setVisibility(View.VISIBLE);
			}
		}
	}

	static void hideProgress(MainActivity activity) {
		activity.progressCount--;
		// Two tasks raise the count to 2; the first hide leaves 1 and the bar stays visible; the
		// second leaves 0 and hides it. A surplus hide gives a negative count, which also takes
		// this branch.
		if (activity.progressCount <= 0) {
			if (activity.mContentViewLayout != null
					&& activity.mContentViewLayout.getChildAt(0) != null) {
				ProgressBar bar = (ProgressBar) activity.mContentViewLayout
						.getChildAt(0).findViewById(R.id.title_progress);
				if (bar != null) {
					bar.setVisibility(View.GONE);
				}
			}
			// Reset so that an extra hideProgress cannot leave the count negative and delay the
			// next show.
			activity.progressCount = 0;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0, the settings screen started from the menu, is handled here.
		switch (requestCode) {
		case 0:
			try {
				appContext.reloadPreferences();
				appContext.updateManager.scheduleAutoUpdate();
				// When the SD card is no longer wanted but the image cache sits there, the four
				// cache folders move to local storage; the else branch does the reverse. The cache
				// location is updated only after all four moves.
				if (!appContext.preferences.isUseSdCardForStorage()) {
					if (appContext.imageCache.getStorageType() == CacheLocation.SDCardCache) {
						appContext.moveCache(CacheLocation.LocalCache,
								"Image/");
						appContext.moveCache(CacheLocation.LocalCache,
								"FavIcon/");
						appContext.moveCache(CacheLocation.LocalCache,
								"Podcast/");
						appContext.moveCache(CacheLocation.LocalCache,
								"Thumbnail/");
						appContext.updateCacheLocation();
					}

				} else {
					if (appContext.imageCache.getStorageType() == CacheLocation.LocalCache) {
						appContext.moveCache(CacheLocation.SDCardCache,
								"Image/");
						appContext.moveCache(CacheLocation.SDCardCache,
								"FavIcon/");
						appContext.moveCache(CacheLocation.SDCardCache,
								"Podcast/");
						appContext.moveCache(CacheLocation.SDCardCache,
								"Thumbnail/");
						appContext.updateCacheLocation();
					}
				}

				// Every tab activity implements Refreshable: the current one clears and reloads.
				appContext.rebuildCaches();

				((Refreshable) getCurrentActivity()).clearData();
				((Refreshable) getCurrentActivity()).refresh();

				// Unless the language and the theme are both unchanged, the locale is re-applied and
				// the activity finishes, with a toast asking for a restart.
				if (LocaleManager.currentLocale == null || !LocaleManager
						.currentLocale.getLanguage().equals(appContext.preferences.getDisplayLanguage())
						|| appContext.previousTheme != appContext.preferences.getColorTheme()) {
					LocaleManager.currentLocale = null;
					LocaleManager.applyLocale(this);
					Toast.makeText(this, getString(R.string.restart_application),
							Toast.LENGTH_LONG).show();
					finish();
				}

			} catch (Exception e) {
				// Any failure in this sequence is logged and swallowed, and the steps after it are
				// skipped.
				ErrorLogger.log(e);
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Repeats the base class's commit(), which onCreate also calls once all tabs are added.
		commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The locale and the theme are applied before super.onCreate, so the base
		// setup already runs under the chosen locale.
		appContext = (ApplicationContext) this.getApplicationContext();
		LocaleManager.applyLocale(this);
		appContext.themeManager.applyActivityTheme(this);
		super.onCreate(savedInstanceState);

		// Requests a 32-bit RGBA window surface.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		settings.init();
		setDelegate(new TabChangeDelegate(this));

		// A mismatch means the app is new or has been upgraded: the last sync time is reset to 0
		// and the new code is stored, so the dialog and the sync run only once per version.
		if (appContext.preferences.getLastVersionCode() != appContext.getVersionCode()) {
			appContext.preferences.setLastSyncTime(0L);
			appContext.preferences.setLastVersionCode(appContext.getVersionCode());

			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(R.string.progress_title);
			dialog.setMessage(getString(R.string.init_message));
			dialog.setButton("OK", new DismissDialogListener(this));
			dialog.show();

			new MainSyncTask(this).execute();

			appContext.updateManager.startUpdate();

			// Reset user preference.
			if (appContext.preferences.getColorTheme() == appContext.config.getDefaultTheme())
				appContext.preferences.setColorTheme(appContext.config
						.getDefaultTheme());
			if (appContext.preferences.getUpdateInterval() == appContext.config.getDefaultUpdateInterval())
				appContext.preferences.setUpdateInterval(appContext.config
						.getDefaultUpdateInterval());
			if (appContext.preferences.getMessageLimit() == appContext.config.getDefaultArticleLimit())
				appContext.preferences.setMessageLimit(appContext.config
						.getDefaultArticleLimit());
			if (appContext.preferences.getFontSize() == appContext.config.getDefaultFontSize())
				appContext.preferences
						.setFontSize(appContext.config
								.getDefaultFontSize());
		}

		// Add tab.

		for (String item : appContext.config.getShowTabs().split(",")) {
			// Each entry is trimmed, so "LATEST, STAR,WEB" with all three enabled yields Latest,
			// Star and Web tabs in that order. Unknown names add nothing, and a repeated name adds
			// its tab again.
			if (item.trim().equals("ALL") && appContext.config.isShowTabAll()) {
				addTab(getString(R.string.tab_all), R.drawable.tab_all,
						appContext.config.getTabOffColor(),
						appContext.config.getTabOnColor(), new Intent(this, AllActivity.class));
			}

			if (item.trim().equals("LATEST") && appContext.config.isShowTabLatest()) {
				addTab(getString(R.string.tab_latest), R.drawable.tab_latest,
						appContext.config.getTabOffColor(),
						appContext.config.getTabOnColor(), new Intent(this,
								LatestActivity.class));
			}

			if (item.trim().equals("UNREAD") && appContext.config.isShowTabUnread()) {
				addTab(getString(R.string.tab_unread), R.drawable.tab_unread,
						appContext.config.getTabOffColor(),
						appContext.config.getTabOnColor(), new Intent(this,
								UnreadActivity.class));
			}

			if (item.trim().equals("STAR") && appContext.config.isShowTabStar()) {
				addTab(getString(R.string.tab_star), R.drawable.tab_star,
						appContext.config.getTabOffColor(),
						appContext.config.getTabOnColor(), new Intent(this,
								StarActivity.class));
			}

			if (item.trim().equals("PODCAST") && appContext.config.isShowTabPodcast()) {
				addTab(getString(R.string.tab_podcast), R.drawable.tab_podcast,
						appContext.config.getTabOffColor(),
						appContext.config.getTabOnColor(), new Intent(this,
								PodcastActivity.class));
			}

			if (item.trim().equals("SOURCE") && appContext.config.isShowTabSource()) {
				addTab(getString(R.string.tab_source), R.drawable.tab_source,
						appContext.config.getTabOffColor(),
						appContext.config.getTabOnColor(), new Intent(this,
								SourceActivity.class));
			}

			if (item.trim().equals("WEB") && appContext.config.isShowTabWeb()) {
				addTab(getString(R.string.tab_web), R.drawable.tab_web,
						appContext.config.getTabOffColor(),
						appContext.config.getTabOnColor(), new Intent(this, WebActivity.class));
			}

			// SOURCELIST opens the feed list with the virtual feeds on top and uses the same
			// enabled flag as SOURCE.
			if (item.trim().equals("SOURCELIST") && appContext.config.isShowTabSource()) {
				addTab(getString(R.string.tab_source), R.drawable.tab_source,
						appContext.config.getTabOffColor(),
						appContext.config.getTabOnColor(), new Intent(this,
								SourceListActivity.class));
			}
		}

		// Runs once after every tab has been added.
		commit();
		gestureDetector = new GestureDetector(this, new MainGestureListener(
				this));

		appContext.usageTracker.trackActivity(getPackageName(),
				appContext.config.getGoogleAnalyticsCode(),
				"MainActivity");

		// On an upgrade launch, this can call startUpdate a second time, after the call above.
		if (appContext.preferences.isUpdateOnStartup())
			appContext.updateManager.startUpdate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.main_menu_delete_all:
				try {
					// One listener serves both buttons; what it does with each button is left to
					// it.
					DeleteAllConfirmListener deleteAllListener = new DeleteAllConfirmListener(
							this);
					new AlertDialog.Builder(this)
							.setMessage(R.string.confirm_message)
							.setIcon(R.drawable.exclamation)
							.setTitle(R.string.confirm_title)
							.setPositiveButton(getString(R.string.ok),
									deleteAllListener)
							.setNegativeButton(getString(R.string.cancel),
									deleteAllListener).show();
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				break;
			case R.id.main_menu_fullscreen_on:
				enableFullscreen();
				// The choice is stored so that onResume can apply it again each time the screen
				// returns.
				appContext.preferences.setFullscreen(true);
				Toast.makeText(this, R.string.fullscreen_hint,
						Toast.LENGTH_LONG).show();
				break;
			case R.id.main_menu_fullscreen_off:
				disableFullscreen();
				appContext.preferences.setFullscreen(false);
				Toast.makeText(this, R.string.fullscreen_hint,
						Toast.LENGTH_LONG).show();
				break;
			case R.id.main_menu_manage_sources:
				startActivityForResult(new Intent(this,
						ManageSourceActivity.class),
						7);
				break;
			case R.id.main_menu_help_us:
				startActivity(new Intent(this, HelpUsActivity.class));
				break;
			case R.id.main_menu_search:
				onSearchRequested();
				break;
			case R.id.main_menu_show_read:
				appContext.preferences.setAutoHideRead(false);
				// Show-read also re-selects the current tab before the refresh; hide-read only
				// refreshes.
				setCurrentTab(getCurrentTab());
				((Refreshable) getCurrentActivity()).refresh();
				break;
			case R.id.main_menu_hide_read:
				appContext.preferences.setAutoHideRead(true);
				((Refreshable) getCurrentActivity()).refresh();
				break;
			case R.id.main_menu_settings:
				// Saved before settings open, so onActivityResult can detect a theme change.
				appContext.previousTheme = appContext.preferences.getColorTheme();
				startActivityForResult(new Intent(this, SettingsActivity.class),
						0);
				break;
			case R.id.main_menu_mark_all_read:
				try {
					MarkAllReadConfirmListener markAllReadListener = new MarkAllReadConfirmListener(
							this);
					new AlertDialog.Builder(this)
							.setMessage(R.string.confirm_message)
							.setIcon(R.drawable.exclamation)
							.setTitle(R.string.confirm_title)
							.setPositiveButton(getString(R.string.ok),
									markAllReadListener)
							.setNegativeButton(getString(R.string.cancel),
									markAllReadListener).show();
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				break;
			case R.id.main_menu_clear_cache:
				new MainClearCacheTask(this).execute();
				break;
			case R.id.main_menu_refresh_all:
				appContext.updateManager.startUpdate();
				break;
			case R.id.main_menu_stop_refresh:
				appContext.updateManager.stopUpdate();
				Toast.makeText(
						this,
						getString(R.string.request_stop_update),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		// Returns true for every item, unknown ids included, and for handled exceptions too.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem showReadItem = menu.findItem(R.id.main_menu_show_read);
		MenuItem hideReadItem = menu.findItem(R.id.main_menu_hide_read);

		// Hide show read button on the feed lists (SourceActivity, SourceListActivity) and
		// UnreadActivity
		if (getCurrentActivity() instanceof BaseFeedActivity
				|| getCurrentActivity().getClass() == UnreadActivity.class) {
			showReadItem.setVisible(false);
			hideReadItem.setVisible(true);

			showReadItem.setEnabled(false);
			hideReadItem.setEnabled(false);

		} else {
			showReadItem.setEnabled(true);
			hideReadItem.setEnabled(true);

			// The visible item offers the opposite of the current setting: with auto-hide on,
			// "show read" is offered.
			if (appContext.preferences.isAutoHideRead()) {
				showReadItem.setVisible(true);
				hideReadItem.setVisible(false);
			} else {
				showReadItem.setVisible(false);
				hideReadItem.setVisible(true);
			}
		}

		MenuItem refreshAllItem = menu.findItem(R.id.main_menu_refresh_all);
		MenuItem stopRefreshItem = menu.findItem(R.id.main_menu_stop_refresh);

		// While any update is running, stop replaces refresh.
		if (appContext.getUpdatingCount() > 0) {
			refreshAllItem.setVisible(false);
			stopRefreshItem.setVisible(true);
		} else {
			refreshAllItem.setVisible(true);
			stopRefreshItem.setVisible(false);
		}

		if (!appContext.config.isShowMenuHelpUs()) {
			menu.findItem(R.id.main_menu_help_us).setVisible(false);
		}

		if (!appContext.config.isShowMenuManageSources()) {
			menu.findItem(R.id.main_menu_manage_sources).setVisible(false);
		}

		MenuItem fullScreenOnItem = menu.findItem(R.id.main_menu_fullscreen_on);
		MenuItem fullScreenOffItem = menu
				.findItem(R.id.main_menu_fullscreen_off);

		if (appContext.preferences.isFullscreen()) {
			fullScreenOnItem.setVisible(false);
			fullScreenOffItem.setVisible(true);
		} else {
			fullScreenOnItem.setVisible(true);
			fullScreenOffItem.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		// The window flags are set before super.onResume, from the stored preference.
		if (appContext.preferences.isFullscreen()) {
			enableFullscreen();
		} else {
			disableFullscreen();
		}
		super.onResume();
		appContext.isActivityVisible = true;
		NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels the notification with id 0 whenever this screen comes to the front.
		mgr.cancel(0);
	}
}
