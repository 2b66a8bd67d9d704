/*
 * Stars or unstars a feed item off the UI thread and then updates the detail screen. Progress is
 * shown before the work and hidden after it; the item is flipped in memory and the new value is
 * stored through the data manager. The title bar and page icons change only when the task's item
 * is still the one the activity shows.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

final class FeedItemStarTask extends AsyncTask<Void, Void, Void> {
	private FeedItem feedItem;
	private FeedItemDetailActivity activity;

	public FeedItemStarTask(FeedItemDetailActivity activity, FeedItem feedItem) {
		this.activity = activity;
		this.feedItem = feedItem;
	}

	private Void toggleStar() {
		try {
			// With a null item, the only effect is showing and hiding progress.
			if (feedItem != null) {
				if (feedItem.getIsStar()) {
					feedItem.setIsStar(false);
					// The id-based write stores the value just set on the object, so memory and
					// storage agree when nothing throws.
					activity.appContext.dataManager.setItemStar(feedItem.getFeedItemId(), false);
				} else {
					feedItem.setIsStar(true);
					activity.appContext.dataManager.setItemStar(feedItem.getFeedItemId(), true);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	@Override
	protected final Void doInBackground(Void... args) {
		return toggleStar();
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Progress is hidden before the early return, so it is cleared even when the icons are
		// left alone.
		activity.hideProgress();
		// After a swipe the title bar and the selected page show another item, so they stay as
		// they are.
		if (feedItem != activity.feedItem) {
			// The check compares references, so a different object for the same item also skips
			// the icon update.
			return;
		}
		ImageButton imageButton = (ImageButton) activity.findViewById(R.id.title_button_star);		
		if (feedItem.getIsStar()) {
			imageButton.setImageResource(R.drawable.ic_bar_star_on);
		} else {
			imageButton.setImageResource(R.drawable.ic_bar_star_off);
		}
		// The status icon is looked up in the page currently selected in viewFlow, which shows
		// this item.
		ImageView statusView = (ImageView)activity.viewFlow.getSelectedView().findViewById(R.id.feeditem_status_star);
		if (feedItem.getIsStar()) {
			statusView.setImageResource(R.drawable.status_star);
		} else {
			statusView.setImageResource(R.drawable.star_grey);
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showProgress();
	}
}
