/*
 * Toggles the current feed item between its feed description and its article text. It updates the
 * mode button and re-renders the text on the page currently shown in the view flow. The icon set
 * always shows the mode a next tap would switch to. Both branches build an HtmlImageGetter sized
 * to the screen width less 12dp.
 */
package com.wellaren.mobile.activity;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.wellaren.mobile.data.FeedItem.DisplayModeEnum;
import com.wellaren.mobile.image.HtmlImageGetter;
import com.wellaren.mobile.util.ErrorLogger;
import com.wellaren.mobile.view.TextViewEx;
import com.goseven.de.technews.blog.R;

final class DisplayModeClickListener implements View.OnClickListener {

	private FeedItemDetailActivity activity;
	private ImageView modeButton;

	DisplayModeClickListener(FeedItemDetailActivity activity,
			ImageView modeButton) {
		this.activity = activity;
		this.modeButton = modeButton;
	}

	@Override
	public void onClick(View v) {
		
		try{
			if (activity.feedItem.getDisplayMode() == DisplayModeEnum.Article)
			{
				activity.feedItem.setDisplayMode(DisplayModeEnum.Feed);
				modeButton
						.setImageResource(R.drawable.ic_bar_article);
	            // 12dp becomes pixels by display density; for example, at density 2.0 it is 24px,
	            // so a 720px screenWidth passes 696 to HtmlImageGetter.
	            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.appContext.getResources().getDisplayMetrics());
	            
				TextViewEx descLabel = (TextViewEx) activity.viewFlow.getSelectedView().findViewById(R.id.feeditem_detail_description_txt);
				// The old text is cleared first so its spans can be released before the new
				// spanned text is built. An OutOfMemoryError is handed to handleOutOfMemory and
				// logged, and the field stays empty.
				descLabel.setText(null);
				try {
					descLabel.setText(activity.feedItem.getDescriptionSpanned(new HtmlImageGetter(activity.appContext, activity.screenWidth - padding, activity.appContext.config.getSkipImageDimension())));
				} catch (OutOfMemoryError error) {
					activity.appContext.handleOutOfMemory();
					ErrorLogger.log(error);
				}
			}
			else
			{
				activity.feedItem.setDisplayMode(DisplayModeEnum.Article);
				modeButton.setImageResource(R.drawable.ic_bar_feed);
	            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.appContext.getResources().getDisplayMetrics());

				TextViewEx descLabel = (TextViewEx) activity.viewFlow.getSelectedView().findViewById(R.id.feeditem_detail_description_txt);
				descLabel.setText(null);
				try {
					descLabel.setText(activity.feedItem.getArticleSpanned(new HtmlImageGetter(activity.appContext, activity.screenWidth - padding, activity.appContext.config.getSkipImageDimension())));
				} catch (OutOfMemoryError error) {
					activity.appContext.handleOutOfMemory();
					ErrorLogger.log(error);
				}
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
