/*
 * Shows a feed's items, or a tab's items, in a ListView or a GridView, picked by the display-mode
 * preference, with a title bar for mode, podcast and search. rebuildAdapter reconciles
 * appContext.feedItems with the current adapter and reports through ItemListState whether the
 * adapter was merged in place, lost items or was rebuilt. onResume registers a broadcast receiver
 * and calls refresh, and onPause unregisters that receiver, so the two must stay paired.
 * handleBroadcast also calls refresh, unless the broadcast names a feed other than the one shown.
 * Context-menu actions turn a view position into a FeedItem through getFeedItem and start
 * background tasks. progressCount lets overlapping tasks share one title-bar spinner.
 */
package com.wellaren.mobile.base.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.mobile.activity.UpdateBroadcastHandler;
import com.wellaren.mobile.activity.FeedItemDetailActivity;
import com.wellaren.mobile.activity.Refreshable;
import com.wellaren.mobile.adapter.FeedItemAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.context.ItemFilter;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.data.FeedItem.FlagEnum;
import com.wellaren.mobile.manager.LayoutMode;
import com.wellaren.mobile.manager.LocaleManager;
import com.wellaren.mobile.receiver.Service2UiReceiver;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import java.util.ArrayList;

public class BaseFeedItemActivity extends OrmLiteBaseActivity implements
		UpdateBroadcastHandler, Refreshable {
	ListView listView;
	GridView gridView;
	TextView emptyView;
	/**
	 * Number of showProgress calls not yet matched by hideProgress; the spinner stays visible
	 * while this is above zero.
	 */
	int progressCount = 0;
	protected ItemFilter tabType;
	/**
	 * Non-null when one feed is shown; it picks the title and icon source and decides which
	 * broadcasts cause a reload.
	 */
	protected Integer feedId = null;
	protected String searchKeyword = null;
	protected ApplicationContext appContext;
	private Service2UiReceiver uiReceiver;
	/**
	 * Null until the first rebuild and again after clearData, which sends the next rebuildAdapter
	 * down the full-rebuild branch.
	 */
	FeedItemAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		// appContext must be set first, because theming, the view-mode check and the podcast check
		// all read it.
		appContext = (ApplicationContext) getApplicationContext();
		appContext.themeManager.applyActivityTheme(this);
		setContentView(R.layout.feeditem);
		this.emptyView = (TextView) findViewById(R.id.feeditem_empty);
		this.listView = (ListView) findViewById(R.id.feeditem_list);
		this.gridView = (GridView) findViewById(R.id.feeditem_grid);
		// Runs after both views are looked up, because it toggles their visibility.
		updateViewMode();
		ImageView button = (ImageView) findViewById(R.id.title_button_podcast);
		View divider = findViewById(R.id.title_divider_podcast);
		if (appContext.config.isSupportPodcast()) {
			button.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		this.listView.setOnItemClickListener(new FeedItemSelectListener(this));
		this.gridView.setOnItemClickListener(new FeedItemClickListener(this));
		this.registerForContextMenu(this.listView);
		this.registerForContextMenu(this.gridView);
		((ImageView) findViewById(R.id.title_button_mode))
				.setOnClickListener(new ViewModeClickListener(this));
		((ImageView) findViewById(R.id.title_button_podcast))
				.setOnClickListener(new FeedItemPlayListClickListener(this));
		((ImageView) findViewById(R.id.title_button_search))
				.setOnClickListener(new SearchClickListener(this));
		super.onCreate(savedInstanceState);
	}

	// mergeResult: 2 = adapter rebuilt, 1 = items not in the new data, 0 = merged only
	final ItemListState rebuildAdapter() {
		ItemListState res = null;
		try {
			// Only sets the empty text; it does not return, so the adapter is still merged or
			// rebuilt below.
			if (appContext.feedItems.size() == 0) {
				((TextView) findViewById(R.id.feeditem_empty))
						.setText(getString(R.string.no_items));
			}

			// Merge in place: every adapter item is first flagged None, then each incoming item
			// with the same feedItemId copies its state over and is flagged Update. Example: the
			// adapter holds ids 1,2,3 and the new data holds 1,3, so 2 stays None, lands in
			// removedItems and mergeResult is 1; if the new data holds 1,2,3,4, id 4 is not found
			// and the adapter is rebuilt with mergeResult 2.
			if (adapter != null) {
				res = new ItemListState(this);
				res.items = new ArrayList<FeedItem>();
				res.removedItems = new ArrayList<FeedItem>();
				for (int i = 0; i < adapter.getCount(); i++) {
					FeedItem feedItem = (FeedItem) adapter.getItem(i);
					feedItem.setFlag(FlagEnum.None);
				}
				for (FeedItem feedItemMerge : appContext.feedItems) {

					boolean mergeDone = false;
					// Linear scan for each incoming item, so the merge costs adapter size times
					// feedItems size.
					for (int i = 0, size = adapter.getCount(); i < size; i++) {
						FeedItem feedItem = (FeedItem) adapter.getItem(i);
						if (feedItem.getFeedItemId().equals(
								feedItemMerge.getFeedItemId())) {
							mergeDone = true;
							feedItem.setIsDeleted(feedItemMerge.getIsDeleted());
							feedItem.setIsRead(feedItemMerge.getIsRead());
							feedItem.setIsStar(feedItemMerge.getIsStar());
							feedItem.setArticleStatus(feedItemMerge
									.getArticleStatus());
							feedItem.setEnclosureStatus(feedItemMerge
									.getEnclosureStatus());
							feedItem.setFlag(FlagEnum.Update);
							break;
						}
					}
					// Any incoming item the adapter lacks means the adapter is thrown away and
					// rebuilt from feedItems. The partly filled lists are discarded, and
					// mergeResult is 2.
					if (!mergeDone) {
						if (appContext.preferences.getFeedItemDisplayMode() == LayoutMode.Grid) {
							adapter = new FeedItemAdapter(this,
									appContext.feedItems, R.layout.feeditem_grid_item);
						} else {
							adapter = new FeedItemAdapter(this,
									appContext.feedItems, R.layout.feeditem_list_item);
						}
						res = new ItemListState(this);
						res.mergeResult = 2;
						return res;
					}
				}
				boolean hasRemovedItems = false;
				// Items still marked None were dropped from the new data. They go into removedItems,
				// which makes mergeResult 1.
				for (int i = 0; i < adapter.getCount(); i++) {
					FeedItem feedItem = (FeedItem) adapter.getItem(i);
					if (feedItem.getFlag() == FlagEnum.None) {
						res.removedItems.add(feedItem);
						hasRemovedItems = true;
					}
				}

				res.mergeResult = hasRemovedItems ? 1 : 0;
			} else {
				// With no adapter yet, for example on first load or after clearData, it is built
				// straight from feedItems with the row layout of the current mode.
				if (appContext.preferences.getFeedItemDisplayMode() == LayoutMode.Grid) {
					adapter = new FeedItemAdapter(this, appContext.feedItems,
							R.layout.feeditem_grid_item);
				} else {
					adapter = new FeedItemAdapter(this, appContext.feedItems,
							R.layout.feeditem_list_item);
				}
				res = new ItemListState(this);
				res.mergeResult = 2;
			}
		} catch (Exception ex) {
			// On any failure, including a null feedItems list, the method returns null rather than
			// a state, so callers must handle null.
			ErrorLogger.log(ex);
			res = null;
		}
		return res;
	}

	final void updateViewMode() {
		// Exactly one of the two views is visible, and the mode button shows the icon of the other
		// mode: grid mode shows the list icon.
		ImageView button = (ImageView) findViewById(R.id.title_button_mode);
		if (appContext.preferences.getFeedItemDisplayMode() == LayoutMode.Grid) {
			this.listView.setVisibility(View.GONE);
			this.gridView.setVisibility(View.VISIBLE);
			button.setImageResource(R.drawable.ic_bar_list);
		} else {
			this.listView.setVisibility(View.VISIBLE);
			this.gridView.setVisibility(View.GONE);
			button.setImageResource(R.drawable.ic_bar_grid);
		}
	}

	@Override
	public final void refresh() {
		try {
			// A failure to start the load task is only logged; the view keeps its old data.
			new FeedItemsLoadTask(this).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final void clearData() {
		adapter = null;
	}

	@Override
	public final void handleBroadcast(Intent intent) {
		// Reload is the default. It is skipped only when the intent carries a feedid other than -1
		// that differs from feedId. Example: with feedId 7, feedid 7 reloads and feedid 3 does
		// not; with feedId null, any real feedid is skipped; an intent with no extras always
		// reloads.
		boolean needReload = true;

		if (intent.getExtras() != null) {
			Integer receivedFeedId = null;
			if (intent.getExtras().containsKey("feedid"))
				receivedFeedId = intent.getIntExtra("feedid", -1);
			if (receivedFeedId != null && receivedFeedId != -1) {
				if (feedId == null || !receivedFeedId.equals(feedId))
					needReload = false;
			}
		}
		if (needReload)
			refresh();
	}

	protected final void enableFullscreen() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// disableFullscreen clears the same three flags, so the two methods undo each other.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	}

	protected final void disableFullscreen() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	}

	public final void refreshAdapter() {
		// Redraws rows after item fields change in place; it does nothing before the first
		// rebuild.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	FeedItem getFeedItem(int position) {
		FeedItem feedItem = null;

		// In list mode a HeaderViewListAdapter wrapper means a header occupies position 0, so
		// positions shift by one and position 0 returns null. Example: with a header, position 3
		// maps to adapter item 2. The grid has no header and uses the position as is.
		if (appContext.preferences.getFeedItemDisplayMode() == LayoutMode.List) {
			if (listView.getAdapter().getClass() == HeaderViewListAdapter.class) {
				if (position - 1 >= 0)
					feedItem = (FeedItem) adapter.getItem(position - 1);
			} else {
				if (position >= 0)
					feedItem = (FeedItem) adapter.getItem(position);
			}
		} else {
			feedItem = (FeedItem) adapter.getItem(position);
		}

		return feedItem;
	}

	final void openFeedItem(int position) {
		try {
			// A null item from the header position throws below and is caught and logged, so no
			// activity starts.
			FeedItem feedItem = getFeedItem(position);

			Intent intent = new Intent(this, FeedItemDetailActivity.class);
			intent.putExtra("feeditemid", feedItem.getFeedItemId());
			startActivityForResult(intent, 5);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private void downloadArticle(int position) {
		try {
			FeedItem feedItem = getFeedItem(position);
			new ToggleArticleDownloadTask(this, feedItem).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private void downloadEnclosure(int position) {
		try {
			FeedItem feedItem = getFeedItem(position);
			new ToggleEnclosureDownloadTask(this, feedItem).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	final void showProgress() {
		// Each call must be matched by one hideProgress call. Example: show, show, hide leaves the
		// spinner visible, and the next hide removes it.
		progressCount++;
		((ProgressBar) findViewById(R.id.title_progress))
				.setVisibility(View.VISIBLE);
	}

	final void hideProgress() {
		progressCount--;
		if (progressCount <= 0) {
			((ProgressBar) findViewById(R.id.title_progress))
					.setVisibility(View.GONE);
			// Resets to zero so an extra hide cannot make later shows need two hides.
			progressCount = 0;
		}
	}

	public final void updateTitle() {
		try {
			ImageView titleIcon = (ImageView) findViewById(R.id.title_icon);
			try {
				// A feed's cached favicon is used when the cache, the MD5 and the file all exist
				// and the drawable loads; every other case falls back to the default icon.
				if (feedId != null) { // Source
					Feed feed = appContext.feedMap.get(feedId);
					if (appContext.favIconCache != null
							&& feed.getFavIconUrlMD5() != null
							&& appContext.favIconCache.fileExists(feed
									.getFavIconUrlMD5())) {
						Drawable drawable = appContext.favIconCache
								.loadDrawable(feed.getFavIconUrlMD5());
						if (drawable != null)
							titleIcon.setImageDrawable(drawable);
						else
							titleIcon.setImageResource(R.drawable.rss_yellow);
					} else {
						titleIcon.setImageResource(R.drawable.rss_yellow);
					}
				} else {
					switch (tabType) {
					case Latest:
						titleIcon.setImageResource(R.drawable.tab_latest);
						break;
					case Unread:
						titleIcon.setImageResource(R.drawable.tab_unread);
						break;
					case Star:
						titleIcon.setImageResource(R.drawable.tab_star);
						break;
					case Podcast:
						titleIcon.setImageResource(R.drawable.tab_podcast);
						break;
					case Source:
						titleIcon.setImageResource(R.drawable.tab_source);
						break;
					case All:
						titleIcon.setImageResource(R.drawable.tab_all);
						break;
					case Search:
						titleIcon.setImageResource(R.drawable.search);
						break;
					default:
						titleIcon.setImageResource(R.drawable.rss_yellow);
					}
				}
			} catch (Exception ex) {
				// Also covers a feedId with no entry in feedMap, which throws on the feed lookup.
				titleIcon.setImageResource(R.drawable.rss_yellow);
			}
			TextView titleText = (TextView) findViewById(R.id.title_text);
			String title;
			if (feedId != null) {
				title = appContext.feedMap.get(feedId).getTitle();
			} else {
				switch (tabType) {
				case Latest:
					title = getString(R.string.tab_latest);
					break;
				case Unread:
					title = getString(R.string.tab_unread);
					break;
				case Star:
					title = getString(R.string.tab_star);
					break;
				case Podcast:
					title = getString(R.string.tab_podcast);
					break;
				case Source:
					title = getString(R.string.tab_source);
					break;
				case All:
					title = getString(R.string.tab_all);
					break;
				case Search:
					title = getString(R.string.search);
					break;
				default:
					title = getString(R.string.app_name);
				}
			}
			// Search replaces any title chosen above with the keyword, even when feedId is set.
			if (tabType == ItemFilter.Search)
				title = searchKeyword;

			int totalCount = 0;
			int unreadCount = 0;
			if (appContext.feedItems != null) {
				// Both counts come from the adapter, not from feedItems. Example: 10 rows with 4
				// unread give a title ending in " (4/10)".
				totalCount = adapter.getCount();
				for (int i = 0; i < adapter.getCount(); i++) {
					if (!((FeedItem) adapter.getItem(i)).getIsRead())
						unreadCount++;
				}
			}
			titleText.setText(title
					+ String.format(" (%d/%d)", unreadCount, totalCount));
		} catch (Exception ex) {
			// Exceptions with a null message, such as an adapter not built yet, are dropped
			// without logging.
			if (ex.getMessage() != null)
				ErrorLogger.log(ex);
		}
	}

	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// The locale is applied again after a configuration change, so the chosen language stays
		// in use.
		LocaleManager.applyLocale(this);
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		try {
			switch (item.getItemId()) {
			case R.id.feeditem_context_menu_open:
				openFeedItem(menuInfo.position);
				return true;
			case R.id.feeditem_context_menu_delete:
				// The item is marked deleted before the task runs, so a second delete of the same
				// item does nothing.
				FeedItem feedItem = getFeedItem(menuInfo.position);
				if ((feedItem != null) && (!feedItem.getIsDeleted())) {
					feedItem.setIsDeleted(true);
					new DeleteItemTask(this, feedItem).execute();
				}
				return true;
			case R.id.feeditem_context_menu_download_article:
				// The download and undownload entries call the same method, because the task
				// toggles the current state.
				downloadArticle(menuInfo.position);
				return true;
			case R.id.feeditem_context_menu_undownload_article:
				downloadArticle(menuInfo.position);
				return true;
			case R.id.feeditem_context_menu_download_podcast:
				downloadEnclosure(menuInfo.position);
				return true;
			case R.id.feeditem_context_menu_undownload_podcast:
				downloadEnclosure(menuInfo.position);
				return true;
			case R.id.feeditem_context_menu_mark_readtobottom:
				int position = menuInfo.position;
				try {
					// The read-marking tasks receive the raw view position, not an index corrected
					// by getFeedItem.
					new MarkItemsReadTask(this, position).execute();
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
				return true;
			case R.id.feeditem_context_menu_mark_readuntilhere:
				int readUntilPosition = menuInfo.position;
				try {
					new MarkItemsReadBackwardTask(this, readUntilPosition).execute();
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
				return true;
			case R.id.feeditem_context_menu_toggle_read:
				int toggleReadPosition = menuInfo.position;
				try {
					new ToggleReadTask(this).execute(toggleReadPosition);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
				return true;
			case R.id.feeditem_context_menu_toggle_star:
				int toggleStarPosition = menuInfo.position;
				try {
					new ToggleStarTask(this, getFeedItem(toggleStarPosition)).execute();
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
				return true;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// Falls back to the default handling after logging; unmatched ids also reach the
			// default handling below.
			return super.onContextItemSelected(item);
		}
		return super.onContextItemSelected(item);
	}

	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		try {
			AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
			FeedItem feedItem = getFeedItem(itemInfo.position);
			// A null item, from the header row, throws here, so the menu is not inflated and stays
			// without these entries.
			if (feedItem.getTitle() != null) {
				menu.setHeaderTitle(feedItem.getTitle());
			}

			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.feeditem_context_menu, menu);
			// Completed articles lose both article entries, pending ones keep only undownload, and
			// all others keep only download.
			if (feedItem.getArticleStatus() == ArticleStatusEnum.DownloadCompleted) {
				menu.removeItem(R.id.feeditem_context_menu_download_article);
				menu.removeItem(R.id.feeditem_context_menu_undownload_article);
			} else if (feedItem.getArticleStatus() == ArticleStatusEnum.DownloadPending) {
				menu.removeItem(R.id.feeditem_context_menu_download_article);
			} else {
				menu.removeItem(R.id.feeditem_context_menu_undownload_article);
			}

			// Podcast entries appear only for items with an enclosure not yet fully downloaded,
			// and only when podcast support is on.
			if ((feedItem.getEnclosureLink() != null)
					&& (feedItem.getEnclosureStatus() != EnclosureStatusEnum.DownloadCompleted)
					&& appContext.config.isSupportPodcast()) {
				if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
					menu.removeItem(R.id.feeditem_context_menu_download_podcast);
				} else {
					menu.removeItem(R.id.feeditem_context_menu_undownload_podcast);
				}
			} else {
				menu.removeItem(R.id.feeditem_context_menu_download_podcast);
				menu.removeItem(R.id.feeditem_context_menu_undownload_podcast);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void onDestroy() {
		// Both views drop their adapter before the activity is destroyed.
		if (this.listView != null)
			this.listView.setAdapter(null);
		if (this.gridView != null)
			this.gridView.setAdapter(null);
		super.onDestroy();
	}

	public void onLowMemory() {
		// Frees the image loader's memory cache when the system is low on memory.
		appContext.imageLoader.clearMemoryCache();
		super.onLowMemory();
	}

	protected void onPause() {
		super.onPause();
		// Unregisters the receiver created in onResume; this relies on onResume having run first.
		unregisterReceiver(uiReceiver);
		appContext.isActivityVisible = false;
		appContext.widgetUpdater.updateWidgets();
	}

	protected void onResume() {
		// The saved fullscreen choice and the locale are applied before super.onResume.
		if (appContext.preferences.isFullscreen()) {
			enableFullscreen();
		} else {
			disableFullscreen();
		}
		LocaleManager.applyLocale(this);
		super.onResume();
		appContext.isActivityVisible = true;
		// A new receiver is created on each resume, because onPause unregistered the last one.
		uiReceiver = new Service2UiReceiver(this);
		IntentFilter filter = new IntentFilter(appContext.service2UiAction);
		registerReceiver(uiReceiver, filter);
		refresh();
		// Runs again because the display-mode preference may have changed while the activity was
		// paused.
		updateViewMode();
	}
}
