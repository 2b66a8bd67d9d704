/*
 * Builds the full detail page for one feed item per adapter position, reading items straight from
 * the shared appContext.feedItems list, so getCount and getView follow whatever list that field
 * holds at the time. getView reuses or inflates the detail layout, fills the title, author, date,
 * star and podcast controls, sets text sizes and colours, then renders either the downloaded
 * article or the feed description as spanned HTML. The width given at construction, less a 12dp
 * margin, is handed to the image getter used for that HTML. Rendering can change the item's
 * display mode as a side effect, and errors are logged rather than thrown.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.DisplayModeEnum;
import com.wellaren.mobile.image.HtmlImageGetter;
import com.wellaren.mobile.util.ErrorLogger;
import com.wellaren.mobile.util.TimeUtils;
import com.wellaren.mobile.view.TextViewEx;
import com.wellaren.mobile.view.scrollview.ObservableScrollView;
import com.goseven.de.technews.blog.R;

import java.text.DecimalFormat;

public final class FeedItemDetailAdapter extends BaseAdapter {

	/**
	 * The width is stored once and used by every later getView call as the base for image sizing.
	 */
	public FeedItemDetailAdapter(ApplicationContext applicationContext, int width) {
		appContext = applicationContext;

		this.width = width;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */

	public final int getCount() {
		return appContext.feedItems.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public final Object getItem(int position) {
		// Returns the position boxed as an Integer, not the FeedItem at that position.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public final long getItemId(int position) {
		// The position doubles as the row id, so ids shift whenever the list changes.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		try {
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.feeditem_detail_item, null);
			}			

			// currentItem is overwritten on every call, so it only ever refers to the item of the
			// most recent getView.
			this.currentItem = appContext.feedItems.get(position);

			// 12dp converted to pixels for this screen; at density 2.0 this is 24 px, so a width
			// of 720 gives the image getter 696 px.
			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, appContext.getResources().getDisplayMetrics());

			final TextView title = (TextView) view.findViewById(R.id.feeditem_detail_title);
			final TextView name = (TextView) view.findViewById(R.id.feeditem_detail_subtitle);
			final TextView time = (TextView) view.findViewById(R.id.feeditem_detail_time);
			final ImageButton podcast = (ImageButton) view.findViewById(R.id.feeditem_detail_podcast_add);
			final ImageView star = (ImageView) view.findViewById(R.id.feeditem_status_star);
			final TextView podcasttext = (TextView) view.findViewById(R.id.feeditem_detail_podcasttext);
			final TextViewEx description = (TextViewEx) view.findViewById(R.id.feeditem_detail_description_txt);
			final TextView link = (TextView) view.findViewById(R.id.feeditem_detail_link);
			final ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.feeditem_detail_scrollview);
			// A recycled view may still be scrolled from the page it showed before, so the page is
			// reset to the top.
			scrollView.scrollTo(0, 0);
			// The podcast button appears only for items with an enclosure link; its icon offers
			// removal when the item is already queued and adding otherwise.
			if (this.currentItem.getEnclosureLink() != null) {
				podcast.setVisibility(View.VISIBLE);
				if (this.currentItem.getIsQueued()) {
					podcast.setImageResource(R.drawable.ic_media_remove);
				} else {
					podcast.setImageResource(R.drawable.ic_media_add);
				}
			} else {
				podcast.setVisibility(View.GONE);
			}

			if (this.currentItem.getIsStar()) {
				star.setImageResource(R.drawable.status_star);
			} else {
				star.setImageResource(R.drawable.star_grey);
			}

			title.setText(this.currentItem.getTitle());
			if (this.currentItem.getAuthor() != null && this.currentItem.getAuthor().length() > 0) {
				name.setText(this.currentItem.getAuthor().trim());
				name.setVisibility(View.VISIBLE);
			} else {
				name.setVisibility(View.GONE);
			}
			// Shows the absolute date followed by the relative age in parentheses, both taken from
			// the same pubDate.
			time.setText(TimeUtils.formatDateTime(appContext, this.currentItem.getPubDate()) + " (" + TimeUtils.formatTimeAgo(this.appContext, this.currentItem.getPubDate()) + ")");

			if (scrollView.getVisibility() != View.VISIBLE) {
				scrollView.setVisibility(View.VISIBLE);
			}

			if (this.currentItem.getEnclosureLink() != null) {
				podcasttext.setVisibility(View.VISIBLE);

				// Enclosure length in bytes divided by 1048576 gives megabytes with at most one
				// decimal: 3670016 bytes gives 3.5MB, and 5242880 bytes gives 5MB because the
				// pattern drops a zero fraction.
				String podSize = String.format("%sMB", new DecimalFormat("#.#").format(this.currentItem.getEnclosureLength().intValue() / 1048576D));
				String podType = "";
				// The type is matched case-insensitively and audio is tested first: anything
				// containing audio gets the audio label, then video the video label, and
				// everything else, including a null type, the unknown label.
				if (this.currentItem.getEnclosureType() != null) {
					if (this.currentItem.getEnclosureType().toLowerCase().contains("audio")) {
						podType = appContext.getString(R.string.audio);
					} else if (this.currentItem.getEnclosureType().toLowerCase().contains("video")) {
						podType = appContext.getString(R.string.video);
					} else {
						podType = appContext.getString(R.string.unknown);	
					}
				} else {
					podType = appContext.getString(R.string.unknown);
				}

				podcasttext.setVisibility(View.VISIBLE);
				podcasttext.setText(TimeUtils.formatDuration(this.currentItem.getEnclosureDuration().intValue()) + " " + podSize + " " + podType);
			} else {
				podcasttext.setVisibility(View.GONE);
			}

			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

			description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			link.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			
			// Colours depend on the read flag; the final slot is not used on this page and is
			// passed as null.
			appContext.themeManager.applyItemColors(this.currentItem.getIsRead(), title, time, description, link, name, null);

			// The description is loaded on demand before the spanned text is built, since the Feed
			// branches below render it.
			if (this.currentItem.getDescription() == null) {
				appContext.dataManager.loadFeedItemDescription(this.currentItem);
			}

			// Clears the text left over from the item a recycled view showed before.
			description.setText(null);
			Spanned spanned = null;
			HtmlImageGetter imageGetter = null;
			// With a completed article download, a mode of None is promoted to Article and Article
			// stays Article, both rendering the article; any other mode is set to Feed and renders
			// the description. Without a completed download the mode is forced to Feed.
			if (this.currentItem.getArticleStatus() == ArticleStatusEnum.DownloadCompleted) {
				if (this.currentItem.getDisplayMode() == DisplayModeEnum.None) {
					this.currentItem.setDisplayMode(DisplayModeEnum.Article);
					imageGetter = new HtmlImageGetter(appContext, width - margin, appContext.config.getSkipImageDimension());
					spanned = this.currentItem.getArticleSpanned(imageGetter);
				} else if (this.currentItem.getDisplayMode() == DisplayModeEnum.Article) {
					imageGetter = new HtmlImageGetter(appContext, width - margin, appContext.config.getSkipImageDimension());
					spanned = this.currentItem.getArticleSpanned(imageGetter);
				} else {
					this.currentItem.setDisplayMode(DisplayModeEnum.Feed);
					imageGetter = new HtmlImageGetter(appContext, width - margin, appContext.config.getSkipImageDimension());
					spanned = this.currentItem.getDescriptionSpanned(imageGetter);
				}
			}
			else {
				this.currentItem.setDisplayMode(DisplayModeEnum.Feed);
				imageGetter = new HtmlImageGetter(appContext, width - margin, appContext.config.getSkipImageDimension());
				spanned = this.currentItem.getDescriptionSpanned(imageGetter);
			}

			description.setText(spanned);

			// LinkMovementMethod makes links inside the spanned HTML respond to taps.
			description.setMovementMethod(LinkMovementMethod.getInstance());
			description.setFocusable(true);
		} catch (Exception e) {
			ErrorLogger.log(e);
		} catch (OutOfMemoryError e) {
			appContext.handleOutOfMemory();
			ErrorLogger.log(e);
			if (view == null) {
				view = new View(appContext);
			}
		}
		return view;
	}

	private ApplicationContext appContext;
	/**
	 * Shared between calls and reset at the start of each getView.
	 */
	private FeedItem currentItem;
	private int width;
}
