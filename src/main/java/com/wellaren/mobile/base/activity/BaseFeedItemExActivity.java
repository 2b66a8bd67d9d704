/*
 * Adds an options menu and a title-bar touch listener to the feed item screen. The menu starts or
 * stops updates, shows or hides read items, asks for confirmation before marking all read or
 * deleting all, and switches fullscreen. onPrepareOptionsMenu shows one entry of each pair, chosen
 * by current state.
 */
package com.wellaren.mobile.base.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

public class BaseFeedItemExActivity extends BaseFeedItemActivity {

	GestureDetector gestureDetector;
	/**
	 * Built when the object is constructed and attached to the title bar in onCreate.
	 */
	private View.OnTouchListener touchListener = new TitleBarTouchListener(this);

	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first, because it sets the content view that holds the title
		// bar.
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this,
				new FeedItemGestureListener(this));
		((RelativeLayout) findViewById(R.id.title_bar))
				.setOnTouchListener(touchListener);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.source_item_option_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.source_item_option_menu_refresh:
				// With a feed shown, only that feed is updated; otherwise a full update starts.
				if (feedId != null)
					appContext.updateManager.updateFeed(feedId.intValue());
				else {
					appContext.updateManager.startUpdate();
				}
				break;
			case R.id.source_item_option_menu_stop_refresh:
				appContext.updateManager.stopUpdate();
				Toast.makeText(this, getString(R.string.request_stop_update),
						Toast.LENGTH_LONG).show();
				break;
			case R.id.source_item_option_menu_show_read:
				// The preference change takes effect through refresh, which reloads the items.
				appContext.preferences.setAutoHideRead(false);
				refresh();
				break;
			case R.id.source_item_option_menu_hide_read:
				appContext.preferences.setAutoHideRead(true);
				refresh();
				break;
			case R.id.source_item_option_menu_mark_all_read:
				try {
					// The listener is passed to both dialog buttons, and nothing changes until the
					// user answers.
					DialogInterface.OnClickListener markAllReadListener = new MarkAllReadConfirmListener(this);
					AlertDialog.Builder markReadBuilder = new AlertDialog.Builder(
							this)
							.setMessage(R.string.confirm_message)
							.setIcon(R.drawable.exclamation)
							.setTitle(R.string.confirm_title)
							.setPositiveButton(getString(R.string.ok),
									markAllReadListener)
							.setNegativeButton(getString(R.string.cancel),
									markAllReadListener);
					markReadBuilder.show();
				} catch (Exception markReadEx) {
					ErrorLogger.log(markReadEx);
				}
				break;
			case R.id.source_item_option_menu_delete_all:
				try {
					DialogInterface.OnClickListener deleteAllListener = new DeleteAllConfirmListener(
							this);
					AlertDialog.Builder builder = new AlertDialog.Builder(this)
							.setMessage(R.string.confirm_message)
							.setIcon(R.drawable.exclamation)
							.setTitle(R.string.confirm_title)
							.setPositiveButton(getString(R.string.ok),
									deleteAllListener)
							.setNegativeButton(getString(R.string.cancel),
									deleteAllListener);
					builder.show();
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				break;
			case R.id.source_item_option_menu_fullscreen_on:
				// Applied now and saved, so onResume applies the same choice later.
				enableFullscreen();
				appContext.preferences.setFullscreen(true);
				Toast.makeText(this, R.string.fullscreen_hint,
						Toast.LENGTH_LONG).show();
				break;
			case R.id.source_item_option_menu_fullscreen_off:
				disableFullscreen();
				appContext.preferences.setFullscreen(false);
				Toast.makeText(this, R.string.fullscreen_hint,
						Toast.LENGTH_LONG).show();
				break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Returns true for every item, including ids this switch does not handle.
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem showReadButton = menu
				.findItem(R.id.source_item_option_menu_show_read);
		MenuItem hideReadButton = menu
				.findItem(R.id.source_item_option_menu_hide_read);
		showReadButton.setEnabled(true);
		hideReadButton.setEnabled(true);
		// Show-read is offered while read items are hidden, and hide-read while they are shown.
		if (appContext.preferences.isAutoHideRead()) {
			showReadButton.setVisible(true);
			hideReadButton.setVisible(false);
		} else {
			showReadButton.setVisible(false);
			hideReadButton.setVisible(true);
		}
		MenuItem refreshButton = menu
				.findItem(R.id.source_item_option_menu_refresh);
		MenuItem stopRefreshButton = menu
				.findItem(R.id.source_item_option_menu_stop_refresh);
		// While any update is running, stop replaces refresh.
		if (appContext.getUpdatingCount() > 0) {
			refreshButton.setVisible(false);
			stopRefreshButton.setVisible(true);
		} else {
			refreshButton.setVisible(true);
			stopRefreshButton.setVisible(false);
		}

		MenuItem fullscreenOnButton = menu
				.findItem(R.id.source_item_option_menu_fullscreen_on);
		MenuItem fullscreenOffButton = menu
				.findItem(R.id.source_item_option_menu_fullscreen_off);
		if (appContext.preferences.isFullscreen()) {
			fullscreenOnButton.setVisible(false);
			fullscreenOffButton.setVisible(true);
		} else {
			fullscreenOnButton.setVisible(true);
			fullscreenOffButton.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
}
