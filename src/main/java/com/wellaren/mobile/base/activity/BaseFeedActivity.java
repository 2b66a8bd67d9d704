/*
 * Shows the feed list and keeps it in step with background updates: onResume registers a receiver
 * for the service-to-UI action and calls refresh, which starts LoadFeedsTask, and every matching
 * broadcast calls refresh again until onPause unregisters the receiver. The static helpers take
 * the activity as a parameter and work on its shared fields (the feed adapter, the feed list and
 * the loading counter), so code that holds only an activity reference can find, sort or open feeds
 * and drive the title spinner. Tapping a row opens a built-in view or a single source.
 * Long-pressing a row offers mark-read, download and delete actions.
 */
package com.wellaren.mobile.base.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.mobile.activity.UpdateBroadcastHandler;
import com.wellaren.mobile.activity.LatestActivity;
import com.wellaren.mobile.activity.PodcastActivity;
import com.wellaren.mobile.activity.Refreshable;
import com.wellaren.mobile.activity.SourceItemActivity;
import com.wellaren.mobile.activity.StarActivity;
import com.wellaren.mobile.activity.UnreadActivity;
import com.wellaren.mobile.adapter.FeedAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.manager.LocaleManager;
import com.wellaren.mobile.receiver.Service2UiReceiver;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;
import com.j256.ormlite.android.apptools.OrmLiteBaseListActivity;

import java.util.Comparator;
import java.util.List;

public class BaseFeedActivity extends OrmLiteBaseListActivity implements UpdateBroadcastHandler, Refreshable {

	/**
	 * Set in onCreate. It is read by most other methods, so onCreate must run before them.
	 */
	protected ApplicationContext appContext;
	/**
	 * Null until it is assigned elsewhere, and again after clearData. findAdapterFeed, sortFeeds
	 * and refreshList do nothing while it is null.
	 */
	FeedAdapter feedAdapter;
	/**
	 * updateTitle sums the unread and total counts of the feeds in this list.
	 */
	List<Feed> feeds;
	TextView emptyView;
	/**
	 * Counts loads that are still running. The title spinner stays visible while it is above zero:
	 * two showProgress calls and then one hideProgress leave 1, and the spinner still shows.
	 */
	int loadingCount = 0;

	/**
	 * A new instance is created on each onResume and unregistered in onPause, so the two calls
	 * must stay paired.
	 */
	private Service2UiReceiver uiReceiver;
	protected boolean showVirtualFeeds = false;

	/**
	 * Scans the adapter rows in order and returns the first feed whose id matches, or null if
	 * there is no adapter or no match.
	 */
	static Feed findAdapterFeed(BaseFeedActivity activity, long feedId) {
		if (activity.feedAdapter != null) {
			int count = activity.feedAdapter.getCount();
			for (int i = 0; i < count; i++) {
				Feed feed = activity.feedAdapter.getItem(i);
				if (feed.getFeedId().intValue() == feedId) {
					return feed;
				}
			}
		}
		return null;
	}

	/**
	 * Does the same scan over a plain list, casting each element to Feed. A null list returns
	 * null.
	 */
	static Feed findListFeed(List list, long feedId) {
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Feed feed = (Feed) list.get(i);
				if (feed.getFeedId().intValue() == feedId) {
					return feed;
				}
			}
		}
		return null;
	}

	static void showProgress(BaseFeedActivity activity) {
		activity.loadingCount++;
		((ProgressBar) activity.findViewById(R.id.title_progress)).setVisibility(View.VISIBLE);
	}

	/**
	 * Maps a list-view position to an adapter feed and opens it. With a header, position 3 maps to
	 * adapter item 2, and position 0 (the header itself) opens nothing.
	 */
	static void openFeedAt(BaseFeedActivity activity, int position) {
		Feed feed;
		// a header view shifts the positions by one
		if (activity.getListView().getAdapter().getClass() == HeaderViewListAdapter.class) {
			if (position - 1 < 0) {
				feed = null;
			} else {
				feed = activity.feedAdapter.getItem(position - 1);
			}
		} else if (position < 0) {
			feed = null;
		} else {
			feed = activity.feedAdapter.getItem(position);
		}
		if (feed == null) {
			return;
		}
		// negative ids stand for the built-in views
		if (feed.getFeedId().intValue() == -1L) {
			activity.startActivity(new Intent(activity, LatestActivity.class));
		} else if (feed.getFeedId().intValue() == -2L) {
			activity.startActivity(new Intent(activity, UnreadActivity.class));
		} else if (feed.getFeedId().intValue() == -3L) {
			activity.startActivity(new Intent(activity, StarActivity.class));
		} else if (feed.getFeedId().intValue() == -4L) {
			activity.startActivity(new Intent(activity, PodcastActivity.class));
		} else {
			Intent intent = new Intent(activity, SourceItemActivity.class);
			intent.putExtra("feed_id", feed.getFeedId());
			// Source feeds open for a result under request code 6. The "feed_id" extra carries the
			// feed id.
			activity.startActivityForResult(intent, 6);
		}
	}

	/**
	 * Clamping at zero means extra hide calls cannot make the count negative, so the next
	 * showProgress always brings the count back to 1.
	 */
	static void hideProgress(BaseFeedActivity activity) {
		activity.loadingCount--;
		if (activity.loadingCount <= 0) {
			((ProgressBar) activity.findViewById(R.id.title_progress)).setVisibility(View.GONE);
			activity.loadingCount = 0;
		}
	}

	/**
	 * Picks a comparator from the sort-order preference and sorts the adapter in place. A sort
	 * order that matches no case leaves the current order unchanged.
	 */
	static void sortFeeds(BaseFeedActivity activity) {
		if (activity.feedAdapter != null) {
			Comparator comparator = null;
			switch (activity.appContext.preferences.getSortOrder()) {
			case DateAscending:
				comparator = new FeedPubDateAscComparator(activity);
				break;
			case DateDescending:
				comparator = new FeedPubDateDescComparator(activity);
				break;
			case ReadFirst:
				comparator = new FeedUnreadAscComparator(activity);
				break;
			case UnreadFirst:
				comparator = new FeedUnreadDescComparator(activity);
				break;
			case Title:
				comparator = new FeedTitleComparator(activity);
				break;
			default:
				break;
			}
			if (comparator != null) {
				activity.feedAdapter.sort(comparator);
			}
		}
	}
	
	@Override
	public final void refresh() {
		try {
			new LoadFeedsTask(this).execute();
		} catch (Exception ex) {
			if (ex.getMessage() != null) ErrorLogger.log(ex);
		}
	}

	@Override
	public final void handleBroadcast(Intent intent) {
		// Any update broadcast reloads the whole list; the intent is not inspected.
		refresh();
	}
	
	/**
	 * Builds the title from the tab_source string followed by " (unread/total)" summed over feeds.
	 * For example, feeds with 2 of 5 and 1 of 4 unread give " (3/9)". A failure is logged only
	 * when it has a message.
	 */
	public final void updateTitle() {
		try
		{
			ImageView imgSourceIcon = (ImageView) this.findViewById(R.id.title_icon);
			imgSourceIcon.setImageResource(R.drawable.tab_source);
			TextView title_text = (TextView) this.findViewById(R.id.title_text);
			int totalUnread = 0;
			int totalCount = 0;
			String title = getString(R.string.tab_source);
			for (Feed feed : feeds) {
				totalCount += feed.getTotalCount();
				totalUnread += feed.getUnreadCount();
			}
			title += String.format(" (%d/%d)", totalUnread, totalCount);
			title_text.setText(title);
		}
		catch(Exception ex)
		{
			if (ex.getMessage() != null) ErrorLogger.log(ex);
		}
	}
	
	public final void refreshList() {
		// Redraws the rows from the data the adapter already holds, without reloading.
		if (feedAdapter != null) feedAdapter.notifyDataSetChanged();
	}
	
	@Override
	public final void clearData() {
		// Only the adapter reference is dropped. The feeds list keeps its contents.
		feedAdapter = null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleManager.applyLocale(this);
	}

	/**
	 * Each handled menu id starts an async task or a confirmation dialog and returns true.
	 * Unhandled ids, and any exception raised while looking up the row, fall back to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();

			Feed feed = feedAdapter.getItem(info.position);
			switch (item.getItemId()) {
			case R.id.source_context_menu_mark_all_read:
				try {
					new MarkFeedReadTask(this).execute(feed);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
				return true;
			case R.id.source_context_menu_download_article:
				try {
					new DownloadFeedTask(this).execute(feed);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
				return true;
			case R.id.source_context_menu_delete_all:
				try {
					// One listener handles both the OK and Cancel buttons of the confirmation
					// dialog.
					ClearFeedConfirmListener listener = new ClearFeedConfirmListener(
							this, feed);
					Builder builder = new AlertDialog.Builder(this)
							.setMessage(R.string.confirm_message)
							.setIcon(R.drawable.exclamation)
							.setTitle(R.string.confirm_title)
							.setPositiveButton(getString(R.string.ok), listener)
							.setNegativeButton(getString(R.string.cancel),
									listener);
					builder.show();
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
				return true;
			default:
				return super.onContextItemSelected(item);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		appContext = (ApplicationContext) getApplicationContext();
		appContext.themeManager.applyActivityTheme(this);

		setContentView(R.layout.feed);
		emptyView = ((TextView) findViewById(R.id.feed_empty));
		// addfeed
		ImageView imgAdd = (ImageView) findViewById(R.id.title_button_add);
		View imgAddDivider = findViewById(R.id.title_divider_add);
		// The add button and its divider are shown or hidden together, following the
		// manage-sources setting.
		if (appContext.config.isShowMenuManageSources()) {
			imgAdd.setVisibility(View.VISIBLE);
			imgAddDivider.setVisibility(View.VISIBLE);
		} else {
			imgAdd.setVisibility(View.GONE);
			imgAddDivider.setVisibility(View.GONE);
		}
		
		// podcast
		ImageView imgPodcast = (ImageView) findViewById(R.id.title_button_podcast);
		View imgPodcastDivider = findViewById(R.id.title_divider_podcast);
		if (appContext.config.isSupportPodcast()) {
			imgPodcast.setVisibility(View.VISIBLE);
			imgPodcastDivider.setVisibility(View.VISIBLE);
		} else {
			imgPodcast.setVisibility(View.GONE);
			imgPodcastDivider.setVisibility(View.GONE);
		}
		
		ListView lv = getListView();
		lv.setOnItemClickListener(new FeedListItemClickListener(this));
		
		// Long presses on rows then build their menu in onCreateContextMenu.
		registerForContextMenu(lv);
		
		// The click listener is attached only when podcasts are supported, which matches the
		// button's visibility set above.
		if(appContext.config.isSupportPodcast()){ 
			((ImageView) findViewById(R.id.title_button_podcast)).setOnClickListener(new PlayListClickListener(this));
		}
		
		((ImageView) this.findViewById(R.id.title_button_search)).setOnClickListener(new FeedSearchClickListener(this));
		if (appContext.config.isShowMenuManageSources()) {
			((ImageView)findViewById(R.id.title_button_add)).setOnClickListener(new ManageSourceClickListener(this));
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.source_context_menu, menu);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onLowMemory() {
		// Frees the memory cache of the image loader before the platform handles the low-memory
		// event.
		appContext.imageLoader.clearMemoryCache();
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This matches the registration made in onResume, so broadcasts stop arriving while the
		// activity is paused.
		this.unregisterReceiver(uiReceiver);
		appContext.isActivityVisible = false;
		// Widgets are refreshed whenever the activity leaves the foreground, so they reflect any
		// reads made here.
		appContext.widgetUpdater.updateWidgets();
	}
	
	@Override
	protected void onResume() {
		// The locale is applied before super.onResume so that the views are created with the
		// current language.
		LocaleManager.applyLocale(this);
		super.onResume();
		appContext.isActivityVisible = true;
		uiReceiver = new Service2UiReceiver(this);
		IntentFilter mStatusIntentFilter = new IntentFilter(
				appContext.service2UiAction);
		this.registerReceiver(uiReceiver, mStatusIntentFilter);
		// Broadcasts sent while the activity was paused were not received, so the list is reloaded
		// on every resume.
		refresh();
	}

}
