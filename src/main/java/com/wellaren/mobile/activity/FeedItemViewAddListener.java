package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.ImageButton;

import com.wellaren.mobile.util.ErrorLogger;
import com.wellaren.mobile.view.scrollview.ObservableScrollView;
import com.wellaren.mobile.view.viewflow.ViewFlow.ViewAddListener;
import com.goseven.de.technews.blog.R;

/**
 * Wires each page the flow adds: scroll events go to the activity and its content is bound.
 */
final class FeedItemViewAddListener implements ViewAddListener {
	private FeedItemDetailActivity activity;

	FeedItemViewAddListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAdded(View view) {
		try {
			ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.feeditem_detail_scrollview);
			scrollView.setScrollViewListener(activity);
			activity.attachClickListeners(view);
			
			// For Podcast
			ImageButton addButton = (ImageButton)view.findViewById(R.id.feeditem_detail_podcast_add);
			// Every page's add button shares the activity's podcast add listener.
			addButton.setOnClickListener(activity.podcastAddClickListener);
			// A tap on the enclosure line (duration, size, type) opens the enclosure in another app.
			view.findViewById(R.id.feeditem_detail_podcasttext).setOnClickListener(activity.enclosureClickListener);
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
