/*
 * Binds podcast FeedItems for the playlist screen: each row shows title, feed name, enclosure
 * duration, size and type, the publish date, status icons, playback progress and a marker for the
 * item the player currently holds. getView reuses or inflates playlist_list_item, reads the item
 * from items and its parent Feed from the app's feedMap, and asks the app's player controller for
 * the current item and playing state. The static PlayListActivity.type, read at bind time, decides
 * whether a row shows a drag grabber or a queue checkbox. Any exception while binding is logged
 * and the view is returned as it stands.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.mobile.activity.PlayListActivity;
import com.wellaren.mobile.activity.PlayListSourceType;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.util.ErrorLogger;
import com.wellaren.mobile.util.TimeUtils;
import com.goseven.de.technews.blog.R;

import java.text.DecimalFormat;
import java.util.List;

public final class PlaylistAdapter extends ArrayAdapter {

	/**
	 * Same list passed to the superclass; positions index into it directly.
	 */
	private List items;
	private ApplicationContext app;

	public PlaylistAdapter(Context context, List feedItems) {
		super(context, R.layout.playlist_list_item, feedItems);

		this.items = feedItems;
		this.app = (ApplicationContext) context.getApplicationContext();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FeedItem feedItem;

		View view = convertView;

		if (view == null) {
			LayoutInflater vi = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.playlist_list_item, null);
		}

		try {

			TextView item_title_text = (TextView) view.findViewById(R.id.item_title_text);
			TextView item_descript_text = (TextView) view.findViewById(R.id.item_descript_text);
			TextView playlist_podcast_text = (TextView) view.findViewById(R.id.playlist_podcast_text);
			TextView playlist_pubdate = (TextView) view.findViewById(R.id.playlist_pubdate);
			ProgressBar playlist_progressbar = (ProgressBar) view.findViewById(R.id.playlist_progressbar);
			ImageView playlist_star = (ImageView) view.findViewById(R.id.playlist_star);
			ImageView playlist_article = (ImageView) view.findViewById(R.id.playlist_article);
			ImageView playlist_podcast = (ImageView) view.findViewById(R.id.playlist_podcast);
			ImageView playlist_list = (ImageView) view.findViewById(R.id.playlist_list);
			ImageView playlist_status = (ImageView) view.findViewById(R.id.playlist_status);

			ImageView playlist_grabber = (ImageView) view.findViewById(R.id.playlist_grabber);
			CheckBox playlist_check = (CheckBox) view.findViewById(R.id.playlist_check);

			feedItem = (FeedItem) items.get(position);
			// Looked up by the item's feed id in the shared map; its title fills the second line.
			Feed feed = app.feedMap.get(feedItem.getFeed().getFeedId());

			item_title_text.setText(feedItem.getTitle());
			item_descript_text.setText(feed.getTitle());

			DecimalFormat df = new DecimalFormat("#.#");
			// Bytes over 1048576 give megabytes with at most one decimal, so 1572864 bytes reads
			// "1.5MB".
			double size = feedItem.getEnclosureLength() / (double) 1048576;
			String strSize = String.format("%sMB", df.format(size));
			String fileType = app.getString(R.string.unknown);
			// Case-insensitive substring check with audio first; a null or unmatched type keeps
			// the unknown label.
			if (feedItem.getEnclosureType() != null) {
				if (feedItem.getEnclosureType().toLowerCase().contains("audio")) {
					fileType = app.getString(R.string.audio);
				} else if (feedItem.getEnclosureType().toLowerCase().contains("video")) {
					fileType = app.getString(R.string.video);
				}
			}
			playlist_podcast_text.setText(TimeUtils.formatDuration(feedItem.getEnclosureDuration()) + " " + strSize + " " + fileType);

			if (feedItem.getIsStar()) {
				playlist_star.setVisibility(View.VISIBLE);
			} else {
				playlist_star.setVisibility(View.GONE);
			}

			// Only a completed (cyan) or pending (red) enclosure download shows an icon; any other
			// status, or no enclosure, hides it.
			if (feedItem.getEnclosureLink() != null) {
				playlist_podcast.setVisibility(View.VISIBLE);
				if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted) {
					playlist_podcast.setImageResource(R.drawable.podcast_cyan);
				} else if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
					playlist_podcast.setImageResource(R.drawable.podcast_red);
				} else {
					playlist_podcast.setVisibility(View.GONE);
				}
			} else {
				playlist_podcast.setVisibility(View.GONE);
			}

			if (feedItem.getArticleStatus() == ArticleStatusEnum.DownloadCompleted) {
				playlist_article.setImageResource(R.drawable.article_green);
				playlist_article.setVisibility(View.VISIBLE);
			} else if (feedItem.getArticleStatus() == ArticleStatusEnum.DownloadPending) {
				playlist_article.setImageResource(R.drawable.article_red);
				playlist_article.setVisibility(View.VISIBLE);
			} else {
				playlist_article.setVisibility(View.GONE);
			}

			// The queue icon and the checkbox both follow the queued flag, so whichever one is
			// visible agrees with it.
			if (feedItem.getIsQueued()) {
				playlist_list.setVisibility(View.VISIBLE);
				playlist_check.setChecked(true);
			} else {
				playlist_list.setVisibility(View.GONE);
				playlist_check.setChecked(false);
			}

			// In PlayList mode rows show the grabber and hide the checkbox; in any other mode the
			// checkbox takes the grabber's place.
			if (PlayListActivity.type == PlayListSourceType.PlayList) {
				playlist_grabber.setVisibility(View.VISIBLE);
				playlist_check.setVisibility(View.GONE);
			} else {
				playlist_grabber.setVisibility(View.GONE);
				playlist_check.setVisibility(View.VISIBLE);
			}

			// Matching uses equals on the feed item ids, so another object for the same item still
			// gets the marker: the play icon while playing, the pause icon otherwise.
			if (app.playerController.getCurrentItem() != null && app.playerController.getCurrentItem().getFeedItemId().equals(feedItem.getFeedItemId())) {
				playlist_status.setVisibility(View.VISIBLE);
				if (app.playerController.isPlaying()) {
					playlist_status.setImageResource(R.drawable.playlist_play);
				} else {
					playlist_status.setImageResource(R.drawable.playlist_pause);
				}
			} else {
				playlist_status.setVisibility(View.GONE);
			}

			// Progress also needs a completed download here; position 1500 of duration 60000 sets
			// the bar to 2.5% full.
			if (feedItem.getEnclosureCurrentPosition() != null && feedItem.getEnclosureCurrentPosition() > 1000 && feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted) {
				playlist_progressbar.setMax(feedItem.getEnclosureDuration());
				playlist_progressbar.setProgress(feedItem.getEnclosureCurrentPosition());
				playlist_progressbar.setVisibility(View.VISIBLE);
			} else {
				playlist_progressbar.setVisibility(View.GONE);
			}

			String date = TimeUtils.formatDateTime(app, feedItem.getPubDate());
			String ago = TimeUtils.formatTimeAgo(app, feedItem.getPubDate());
			playlist_pubdate.setText(date + " (" + ago + ")");

		} catch (Exception e) {
			// Logged and not rethrown, so the row is returned with whatever was bound before the
			// failure.
			ErrorLogger.log(e);
		}

		return view;
	}
}
