/*
 * Saves the source property form. It reloads the feed by id from the data manager and copies onto
 * it the trimmed title, the two auto-download checkboxes and any chosen encoding. It then writes
 * the feed back and closes the screen.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

final class SavePropertyClickListener implements View.OnClickListener {
	private ManageSourcePropertyActivity activity;

	SavePropertyClickListener(ManageSourcePropertyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		EditText titleText = (EditText) this.activity.findViewById(R.id.manage_source_property_title);
		CheckBox autoDownloadArticleBox = (CheckBox) this.activity.findViewById(R.id.manage_source_property_auto_download_article);
		CheckBox autoDownloadPodcastBox = (CheckBox) this.activity.findViewById(R.id.manage_source_property_auto_download_podcast);

		try {
			// Loading the stored feed by id means fields not on this form keep their stored
			// values.
			Feed feed = this.activity.appContext.dataManager.getFeed(this.activity.feed.getFeedId().intValue());
			if (feed != null) {
				feed.setTitle(titleText.getText().toString().trim());
				feed.setIsDownloadNewArticle(autoDownloadArticleBox.isChecked());
				feed.setIsDownloadNewEnclosure(autoDownloadPodcastBox.isChecked());
				// Without a selected encoding, the stored encoding is kept.
				if (activity.encoding != null) {
					feed.setEncoding(activity.encoding);
				}
				this.activity.appContext.dataManager.updateFeed(feed);
				this.activity.finish();
			}
			else
			{
				// A missing feed, or any exception below, shows the standard error toast and
				// leaves the screen open for another try.
				Toast.makeText(view.getContext(), R.string.standard_error_message, Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			Toast.makeText(view.getContext(), R.string.standard_error_message, Toast.LENGTH_LONG).show();
		}
	}
}
