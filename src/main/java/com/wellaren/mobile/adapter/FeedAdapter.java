/*
 * Binds one Feed per list row: it picks an icon, colors the title by unread state, writes the
 * title with unread and total counts, and writes the publish date with a relative age. getView
 * reuses a recycled row when it gets one and inflates feed_item otherwise, then looks up the child
 * views by id and fills them from items at the given position. Fixed tab icons stand in for the
 * negative feed ids, and any other feed gets its cached favicon or the yellow RSS icon. The shared
 * ApplicationContext supplies the favicon cache, the formatting context and the theme manager,
 * which is called last.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.util.ErrorLogger;
import com.wellaren.mobile.util.TimeUtils;
import com.goseven.de.technews.blog.R;

import java.util.List;

public final class FeedAdapter extends ArrayAdapter<Feed> {

	/**
	 * Same list handed to the superclass; getView reads rows from it by position.
	 */
	private List items;
	private ApplicationContext app;

	public FeedAdapter(Context context, List feeds) {
		super(context, R.layout.feed, feeds);

		this.items = feeds;
		// Cast to the app's own context type to reach its favicon cache and theme manager; the
		// cast throws if the application is any other class.
		this.app = (ApplicationContext) context.getApplicationContext();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Feed feed;

		View view = convertView;

		// A recycled row already has the feed_item layout, so it is only inflated when nothing is
		// recycled, and the fields below are rewritten so values from the earlier row do not carry
		// over.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.feed_item, null);
		}

		try {

			feed = (Feed) items.get(position);

			if (feed != null) {
				
				TextView feed_item_title = (TextView) view.findViewById(R.id.feed_item_title);
				TextView feed_item_pubdate = (TextView) view.findViewById(R.id.feed_item_pubdate);
				ImageView feed_item_favicon = (ImageView) view.findViewById(R.id.feed_item_favicon);


				try {
					feed_item_favicon.setVisibility(View.VISIBLE);
					if (feed.getFeedId() == -1L) { // Latest
						feed_item_favicon.setImageResource(R.drawable.tab_latest);
					} else if (feed.getFeedId() == -2L) { // Unread
						feed_item_favicon.setImageResource(R.drawable.tab_unread);
					} else if (feed.getFeedId() == -3L) { // Star
						feed_item_favicon.setImageResource(R.drawable.tab_star);
					} else if (feed.getFeedId() == -4L) { // Podcast
						feed_item_favicon.setImageResource(R.drawable.tab_podcast);
					} else {
						// Falls back to the yellow RSS icon when there is no cache, no favicon
						// hash, no cached file, or the file does not load as a drawable.
						if (app.favIconCache != null && feed.getFavIconUrlMD5() != null && app.favIconCache.fileExists(feed.getFavIconUrlMD5())) {
							Drawable favicon = app.favIconCache.loadDrawable(feed.getFavIconUrlMD5());
							if (favicon != null) {
								feed_item_favicon.setImageDrawable(favicon);
							} else {
								feed_item_favicon.setImageResource(R.drawable.rss_yellow);							
							}
						} else {
							feed_item_favicon.setImageResource(R.drawable.rss_yellow);
						}
					}
				} catch (Exception ex) {
					// Any failure while choosing the icon still leaves the fallback icon in a
					// recycled row instead of the previous feed's icon.
					feed_item_favicon.setImageResource(R.drawable.rss_yellow);
				}

				feed_item_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

				int unreadCount = feed.getUnreadCount();

				// A feed with zero unread items gets the read title color; the footer color is the
				// same in both branches.
				if (unreadCount == 0) {
					feed_item_title.setTextColor(view.getContext().getResources().getColor(R.color.feed_title_read_textcolor));
					feed_item_pubdate.setTextColor(view.getContext().getResources().getColor(R.color.feed_footer_textcolor));
				} else {
					feed_item_title.setTextColor(view.getContext().getResources().getColor(R.color.feed_title_unread_textcolor));
					feed_item_pubdate.setTextColor(view.getContext().getResources().getColor(R.color.feed_footer_textcolor));
				}

				if (feed_item_title != null) {
					// A null or whitespace-only title falls back to the link; title "News" with 3
					// unread of 10 gives "News (3/10)".
					if (feed.getTitle() != null && !feed.getTitle().trim().equals("")) {
						feed_item_title.setText(feed.getTitle() + " (" + unreadCount + "/" + feed.getTotalCount() + ")");
					} else {
						feed_item_title.setText(feed.getLink() + " (" + unreadCount + "/" + feed.getTotalCount() + ")");
					}
				}
				feed_item_title.setTypeface(Typeface.DEFAULT_BOLD);

				if (feed_item_pubdate != null) {
					// A missing date or time 0 (the epoch) counts as no date, and the text is
					// cleared so a recycled row shows none.
					if (feed.getPubDate() == null || feed.getPubDate().getTime() == 0) {
						feed_item_pubdate.setText("");
					} else {
						String date = TimeUtils.formatDateTime(app, feed.getPubDate());
						String ago = TimeUtils.formatTimeAgo(app, feed.getPubDate());
						feed_item_pubdate.setText(date + " (" + ago + ")");
					}
				}

				// Runs after the colors above are set, so any color it sets replaces them.
				app.themeManager.applyFeedColors(feed, feed_item_title, feed_item_pubdate);
			}

		} catch (Exception e) {
			// Logged and not rethrown, so the row is returned with whatever was filled before the
			// failure.
			ErrorLogger.log(e);
		}

		return view;
	}
}
