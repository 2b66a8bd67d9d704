/*
 * Opens the current item's enclosure in whatever app handles its link and MIME type, using a view
 * intent.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;

final class EnclosureOpenClickListener implements View.OnClickListener {

	private FeedItemDetailActivity activity;

	EnclosureOpenClickListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FeedItem feedItem = activity.feedItem;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Any failure is logged rather than shown, such as a null link or no app able to
			// handle the type.
			intent.setDataAndType(Uri.parse(feedItem.getEnclosureLink().toString()), feedItem.getEnclosureType());
			activity.startActivity(intent);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
