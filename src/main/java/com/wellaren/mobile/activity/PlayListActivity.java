/*
 * Shows the playlist as a drag-and-drop list and runs edits to it as background tasks. The context
 * menu stars an item, toggles its podcast download or deletes it, and the options menu clears the
 * whole list. The tasks read adapter and the inherited appContext, and they share progressCount.
 * onResume applies the fullscreen preference, reloads the list and attaches the player controller;
 * onPause detaches it.
 */
package com.wellaren.mobile.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaren.mobile.adapter.PlaylistAdapter;
import com.wellaren.mobile.base.activity.BaseActivity;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.util.ErrorLogger;
import com.wellaren.mobile.view.TouchListView;
import com.wellaren.mobile.view.TouchListView.DropListener;
import com.goseven.de.technews.blog.R;

public class PlayListActivity extends BaseActivity {

	//#region 成员变量

	TouchListView listView;

	/**
	 * Static, so it is shared by all instances and outlives the activity. onCreate sets it and
	 * updateTitle reads it.
	 */
	public static PlayListSourceType type;

	public PlaylistAdapter adapter;

	TextView emptyView;

	GestureDetector gestureDetector;

	/**
	 * The tasks raise it in onPreExecute and lower it in onPostExecute, resetting it to 0 when it
	 * reaches 0 or below.
	 */
	int progressCount = 0;
	private OnTouchListener titleTouchListener = new PlayListTitleTouchListener(this);

	private DropListener dropListener = new PlayListDropListener(this);

	//#endregion

	//#region 方法

	private void togglePodcastDownload(int position) {
		// Looks up the item at the list position and hands it to PlayListDownloadTask. Any
		// exception from the lookup is logged, not thrown.
		try {
			FeedItem feedItem = (FeedItem) adapter.getItem(position);

			new PlayListDownloadTask(this, feedItem).execute();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	final void enableFullscreen() {
		try {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// Fullscreen is set through the window attributes, then the two layout flags let the
			// window cover the whole screen, ignoring screen decorations.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	final void disableFullscreen() {
		try {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// Works like enableFullscreen in reverse. Clearing with &~ leaves the other flags as
			// they are, so calling this twice has the same effect as calling it once.
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public final void loadPlayList() {
		try {
			// Each call starts a new PlayListLoadTask. onResume calls this, so the list is
			// reloaded every time the screen returns.
			new PlayListLoadTask(this).execute();

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public final void updateTitle() {
		try {
			TextView titleText = (TextView) this.findViewById(R.id.title_text);
			// The text stays empty for any type other than PlayList or Podcast, which blanks the
			// title. A null type makes the switch throw; that is only logged, and the title is
			// left as it was.
			String text = "";

			switch (type) {
				case PlayList:
					text = this.getString(R.string.playlist);
					break;
				case Podcast:
					text = this.getString(R.string.podcast);
					break;
			}

			titleText.setText(text);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// Counts running tasks; the title progress bar is shown while any is running.
	static void showProgress(PlayListActivity activity) {
		try {
			activity.progressCount++;
			activity.findViewById(R.id.title_progress).setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Example: with two tasks running, the first call leaves a count of 1 and the bar visible, and
	 * the second hides it.
	 */
	static void hideProgress(PlayListActivity activity) {
		try {
			activity.progressCount--;
			if (activity.progressCount <= 0) {
				activity.findViewById(R.id.title_progress).setVisibility(View.GONE);
				activity.progressCount = 0;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	//#endregion

	//#region 重写事件	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean isHandled = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		try {
			switch (item.getItemId()) {
				case R.id.playlist_context_menu_toggle_star: {
					int position = info.position;
					try {
						FeedItem feedItem = (FeedItem) adapter.getItem(position);
						new PlayListStarTask(this, feedItem).execute();
					} catch (Exception ex) {
						ErrorLogger.log(ex);
					}
					isHandled = true;
					break;
				}

				case R.id.playlist_context_menu_download_podcast:
					togglePodcastDownload(info.position);
					isHandled = true;
					break;

				// Same call as download; both entries run togglePodcastDownload on the same position.
				case R.id.playlist_context_menu_undownload_podcast:
					togglePodcastDownload(info.position);
					isHandled = true;
					break;
				// The deleted flag is set here, before the task starts, so a second delete on the
				// same item skips the task. DeleteFeedItemTask then persists the flag and removes
				// the item from the adapter.
				case R.id.playlist_context_menu_delete: {
					int position = info.position;
					try {
						FeedItem feedItem = (FeedItem) adapter.getItem(position);
						if (feedItem != null && !feedItem.getIsDeleted()) {
							feedItem.setIsDeleted(true);
							new DeleteFeedItemTask(this, feedItem).execute();
						}
					} catch (Exception ex) {
						ErrorLogger.log(ex);
					}
					isHandled = true;
					break;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		// Ids other than the four handled above go to the superclass.
		if (!isHandled) {
			return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure in setup is logged and the activity finishes. The nested try blocks below
		// keep a listener or title-bar failure from closing the screen.
		try {

			this.setContentView(R.layout.playlist);
			this.getWindow().setFormat(PixelFormat.RGBA_8888);
			emptyView = (TextView) findViewById(R.id.feeditem_empty);
			type = PlayListSourceType.PlayList;
			ImageView addButton = (ImageView) this.findViewById(R.id.title_button_add);
			ImageView addDivider = (ImageView) this.findViewById(R.id.title_divider_add);

			addButton.setVisibility(View.VISIBLE);
			addDivider.setVisibility(View.VISIBLE);

			listView = (TouchListView) findViewById(R.id.nowplaying_list);
			listView.setDropListener(this.dropListener);
			// Long presses on list rows now open the menu built in onCreateContextMenu.
			registerForContextMenu(listView);

			try {
				addButton.setOnClickListener(new AddButtonClickListener(this, addButton));
				listView.setOnItemClickListener(new PlayListItemClickListener(this));
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			appContext.playerController.restoreLastPlayed();

			gestureDetector = new GestureDetector(this, new PlayListGestureListener(this));

			try {
				RelativeLayout titleView = (RelativeLayout) this.findViewById(R.id.title_bar);
				titleView.setOnTouchListener(this.titleTouchListener);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			appContext.usageTracker.trackActivity(this.getPackageName(), this.appContext.config.getGoogleAnalyticsCode(), "PlayListActivity");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			this.finish();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		try {

			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			FeedItem feedItem = (FeedItem) adapter.getItem(info.position);

			if (feedItem.getTitle() != null) {
				menu.setHeaderTitle(feedItem.getTitle());
			}

			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.playlist_context_menu, menu);

			// Example: an item with an enclosure link whose status is DownloadPending keeps only
			// the undownload entry. Any other status short of DownloadCompleted keeps only the
			// download entry. No link, or a completed download, removes both.
			if (feedItem.getEnclosureLink() != null && feedItem.getEnclosureStatus() != EnclosureStatusEnum.DownloadCompleted) {
				if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) menu.removeItem(R.id.playlist_context_menu_download_podcast);
				else
					menu.removeItem(R.id.playlist_context_menu_undownload_podcast);
			} else {
				menu.removeItem(R.id.playlist_context_menu_download_podcast);
				menu.removeItem(R.id.playlist_context_menu_undownload_podcast);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.playlist_option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
				case R.id.playlist_option_menu_clear_playlist:
					new ClearPlayListTask(this).execute();
					break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		// True is returned for every item, so unhandled ids are reported as consumed and never
		// reach the superclass.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Paired with attachActivity in onResume, so the controller is attached only between
			// resume and pause.
			appContext.playerController.detachActivity();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		// The preference is read on every resume, so a changed setting takes effect when the user
		// returns. It is applied before super.onResume runs.
		if (this.appContext.preferences.isFullscreen()) {
			this.enableFullscreen();

		} else {
			this.disableFullscreen();
		}

		super.onResume();
		try {
			this.loadPlayList();
			appContext.playerController.attachActivity(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	//#endregion
}
