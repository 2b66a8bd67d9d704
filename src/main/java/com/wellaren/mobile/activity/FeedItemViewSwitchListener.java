/*
 * Runs when the view flow settles on a page. It makes that page's item the activity's current
 * item, marks it read, and refreshes the title bar buttons, gallery and usage tracking to match.
 * It writes currentPosition and feedItem on the activity, so later click handlers act on this
 * item.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.DisplayModeEnum;
import com.wellaren.mobile.data.FeedItem.FlagEnum;
import com.wellaren.mobile.util.ErrorLogger;
import com.wellaren.mobile.view.viewflow.ViewFlow.ViewSwitchListener;
import com.goseven.de.technews.blog.R;

final class FeedItemViewSwitchListener implements
		ViewSwitchListener {
	private FeedItemDetailActivity activity;

	FeedItemViewSwitchListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitched(View view, int position) {
		try {
			activity.currentPosition = position;
			// The position indexes appContext.feedItems directly, so the flow's pages must follow
			// that list's order.
			activity.feedItem = activity.appContext.feedItems.get(activity.currentPosition);
			
			if (!activity.feedItem.getIsRead())
			{
				activity.feedItem.setIsRead(true);
				// The item is flagged Update along with the read change; the gallery adapter is
				// refreshed only while the gallery is shown.
				activity.feedItem.setFlag(FlagEnum.Update);
				
				//Update gallery Adapter
				if (activity.galleryShown)
				{
					activity.galleryAdapter.notifyDataSetChanged();
				}
			}
			
			ImageButton article = (ImageButton) activity
					.findViewById(R.id.title_button_article);
			ImageView divider = (ImageView) activity
					.findViewById(R.id.title_divider_article);
			// The article button and its divider appear only once the article download is
			// complete, and the icon names the mode a tap would switch to.
			if (activity.feedItem.getArticleStatus() == ArticleStatusEnum.DownloadCompleted) {
				article.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				if (activity.feedItem.getDisplayMode() == DisplayModeEnum.Article) {
					article.setImageResource(R.drawable.ic_bar_feed);
				} else {
					article.setImageResource(R.drawable.ic_bar_article);
				}
			} else {
				article.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}
			
			ImageButton star = (ImageButton) activity
					.findViewById(R.id.title_button_star);
			if (activity.feedItem.getIsStar()) {
				star.setImageResource(R.drawable.ic_bar_star_on);
			} else {
				star.setImageResource(R.drawable.ic_bar_star_off);
			}
			
			activity.updateTitleBar();
			
			if (activity.galleryShown)
			{
				activity.updateGalleryVisibility();
			}
			
			activity.scrollGalleryToPosition();
			
			activity.appContext.usageTracker.trackActivity(activity.getPackageName(), activity.appContext.config.getGoogleAnalyticsCode(), "FeedItemDetailActivity");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
