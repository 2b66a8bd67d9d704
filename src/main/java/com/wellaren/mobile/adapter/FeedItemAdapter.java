/*
 * Binds FeedItem rows in one of two layouts chosen by the resource passed in: the
 * feeditem_list_item row, with title, feed name, snippet, status icons, podcast details, date and
 * an optional thumbnail, or otherwise a grid cell with only a title and thumbnail. getView reuses
 * or inflates layoutRes, fetches the item through ArrayAdapter.getItem, and looks up its parent
 * Feed in the app's shared feedMap by feed id. Colors come from the app's theme manager, which
 * takes either the list views or the single grid title, and thumbnails load through the app's
 * image loader. Any exception while binding is logged and the view is returned as it stands.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public final class FeedItemAdapter extends ArrayAdapter {

	private ApplicationContext app;
	/**
	 * Inflated for every row, and it also picks the binding branch in getView, so any value other
	 * than feeditem_list_item must be a layout holding the grid ids.
	 */
	private int layoutRes;


	public FeedItemAdapter(Context context, List feedItems, int layoutRes) {
		super(context, R.layout.feeditem, feedItems);
		this.app = (ApplicationContext) context.getApplicationContext();
		this.layoutRes = layoutRes;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FeedItem feedItem;

		View view = convertView;
		
		if (view == null) {
			LayoutInflater vi = (LayoutInflater)app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(layoutRes, null);
		}

		try {

			feedItem = (FeedItem) getItem(position);
			
			// Null when the map has no entry for this id; the list branch then hides the subtitle.
			Feed feed = app.feedMap.get(feedItem.getFeed().getFeedId());

			if (layoutRes == R.layout.feeditem_list_item) {
				// initialize layout
				TextView feeditem_item_snippet = (TextView) view.findViewById(R.id.feeditem_item_snippet);
				TextView feeditem_item_title = (TextView) view.findViewById(R.id.feeditem_item_title);
				TextView feeditem_item_subtitle = (TextView) view.findViewById(R.id.feeditem_item_subtitle);
				TextView feeditem_item_pubdate = (TextView) view.findViewById(R.id.feeditem_item_pubdate);
				TextView feeditem_item_podcasttxt = (TextView) view.findViewById(R.id.feeditem_item_podcasttxt);
				ImageView feeditem_item_star = (ImageView) view.findViewById(R.id.feeditem_item_star);
				ImageView feeditem_item_podcast = (ImageView) view.findViewById(R.id.feeditem_item_podcast);
				ImageView feeditem_item_playlist = (ImageView) view.findViewById(R.id.feeditem_item_playlist);
				ImageView feeditem_item_article = (ImageView) view.findViewById(R.id.feeditem_item_article);
				ProgressBar feeditem_item_progressbar = (ProgressBar) view.findViewById(R.id.feeditem_item_progressbar);
				ImageView feeditem_item_thumb = (ImageView) view.findViewById(R.id.feeditem_item_thumb);
				LinearLayout feeditem_item_content = (LinearLayout) view.findViewById(R.id.feeditem_item_content);
				LinearLayout feeditem_item_podcast_layout = (LinearLayout) view.findViewById(R.id.feeditem_item_podcast_layout);

				// set title
				feeditem_item_title.setText(feedItem.getTitle());

				// set subtitle
				if (feed != null && feed.getTitle() != null) {
					feeditem_item_subtitle.setVisibility(View.VISIBLE);
					feeditem_item_subtitle.setText(feed.getTitle());
				} else {
					feeditem_item_subtitle.setVisibility(View.GONE);
				}

				// set snippet
				feeditem_item_snippet.setText(feedItem.getSnippet());

				// show star icon
				if (feedItem.getIsStar()) {
					feeditem_item_star.setVisibility(View.VISIBLE);
				} else {
					feeditem_item_star.setVisibility(View.GONE);
				}

				// show podcast icon

				if (feedItem.getEnclosureLink() != null) {
					feeditem_item_podcast.setVisibility(View.VISIBLE);
					// With an enclosure present, only a completed download (cyan) or a pending one
					// (red) shows an icon; any other status hides it again.
					if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted) {
						feeditem_item_podcast.setImageResource(R.drawable.podcast_cyan);
					} else if (feedItem.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
						feeditem_item_podcast.setImageResource(R.drawable.podcast_red);
					} else {
						feeditem_item_podcast.setVisibility(View.GONE);
					}
					// The bar shows only once the saved position passes 1000, and its max is the
					// duration, so position 1500 of duration 60000 fills 2.5% of it.
					if (feedItem.getEnclosureCurrentPosition() != null && feedItem.getEnclosureCurrentPosition() > 1000) {
						feeditem_item_progressbar.setMax(feedItem.getEnclosureDuration());
						feeditem_item_progressbar.setProgress(feedItem.getEnclosureCurrentPosition());
						feeditem_item_progressbar.setVisibility(View.VISIBLE);
					} else {
						feeditem_item_progressbar.setVisibility(View.GONE);
					}
				} else {
					feeditem_item_podcast.setVisibility(View.GONE);
				}

				// show article icon
				if (feedItem.getArticleStatus() == ArticleStatusEnum.DownloadCompleted) {
					// The article icon follows the download state: green when complete, red when
					// pending, hidden otherwise.
					feeditem_item_article.setImageResource(R.drawable.article_green);
					feeditem_item_article.setVisibility(View.VISIBLE);
				} else if (feedItem.getArticleStatus() == ArticleStatusEnum.DownloadPending) {
					feeditem_item_article.setImageResource(R.drawable.article_red);
					feeditem_item_article.setVisibility(View.VISIBLE);
				} else {
					feeditem_item_article.setVisibility(View.GONE);
				}

				// set date
				String date = TimeUtils.formatDateTime(app, feedItem.getPubDate());
				String ago = TimeUtils.formatTimeAgo(app, feedItem.getPubDate());
				feeditem_item_pubdate.setText(date + " (" + ago + ")");

				// show podcast layout
				if (feedItem.getEnclosureLink() != null) {
					feeditem_item_podcast_layout.setVisibility(View.VISIBLE);

					// The pattern keeps at most one decimal and drops a trailing zero.
					DecimalFormat df = new DecimalFormat("#.#");
					// Bytes over 1048576 (1024 x 1024) give megabytes: 1572864 bytes gives 1.5 and
					// the text "1.5MB", and 5242880 bytes gives "5MB".
					double size = feedItem.getEnclosureLength() / (double) 1048576;
					String strSize = String.format("%sMB", df.format(size));
					String fileType = app.getString(R.string.unknown);
					// The match is case-insensitive and checks audio before video; a null type or
					// one naming neither, such as application/pdf, keeps the unknown label.
					if (feedItem.getEnclosureType() != null) {
						if (feedItem.getEnclosureType().toLowerCase().contains("audio")) {
							fileType = app.getString(R.string.audio);
						} else if (feedItem.getEnclosureType().toLowerCase().contains("video")) {
							fileType = app.getString(R.string.video);
						}
					}
					// Duration, size and type label are joined by single spaces.
					feeditem_item_podcasttxt.setText(TimeUtils.formatDuration(feedItem.getEnclosureDuration()) + " " + strSize + " " + fileType);
				} else {
					feeditem_item_podcast_layout.setVisibility(View.GONE);
				}

				// show playlist icon
				if (feedItem.getIsQueued()) {
					feeditem_item_playlist.setVisibility(View.VISIBLE);
				} else {
					feeditem_item_playlist.setVisibility(View.GONE);
				}

				// style
				app.themeManager.applyItemColors(feedItem.getIsRead(), 
						feeditem_item_title, 
						feeditem_item_pubdate, 
						feeditem_item_snippet, 
						feeditem_item_podcasttxt, 
						feeditem_item_subtitle, 
						null);

				// load thumb
				try {
					// A null thumbnail hash means no thumbnail: the image is hidden and the
					// padding reset, since a recycled row may have had one.
					if (feedItem.getThumbnailMD5() == null) {
						feeditem_item_content.setPadding(0, 0, 0, 0);
						feeditem_item_thumb.setVisibility(View.GONE);
					} else {
						// Reserves room on the right for the thumbnail: 70dp in pixels plus 6, so
						// 146 px at density 2.0 (70 x 2 = 140, + 6); applyDimension returns a
						// float that the cast truncates.
						feeditem_item_content.setPadding(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
								app.getResources().getDisplayMetrics()) + 6, 0);
						feeditem_item_thumb.setVisibility(View.VISIBLE);
						app.imageLoader.display(feedItem.getThumbnail(), feeditem_item_thumb);
					}

				} catch (Exception e) {
					// On a failure the row falls back to the no-thumbnail state, so the text is
					// not left padded beside an empty image.
					feeditem_item_thumb.setVisibility(View.GONE);
					feeditem_item_content.setPadding(0, 0, 0, 0);
				}

			} else { // Grid view
				// Grid cells bind only the title and thumbnail.
				ImageView feeditem_grid_item_thumb = (ImageView) view.findViewById(R.id.feeditem_grid_item_thumb);
				TextView feeditem_grid_item_title = (TextView) view.findViewById(R.id.feeditem_grid_item_title);

				feeditem_grid_item_title.setText(feedItem.getTitle());
				// applyItemColors takes the grid title in its last slot, and null for every list-row
				// view.
				app.themeManager.applyItemColors(feedItem.getIsRead(), null, null, null, null, null, feeditem_grid_item_title);
				app.imageLoader.display(feedItem.getThumbnail(), feeditem_grid_item_thumb);
			}

		} catch (Exception e) {
			// Logged and not rethrown, so one bad item leaves a partly bound view instead of
			// stopping the list.
			ErrorLogger.log(e);
		}

		return view;
	}
}
