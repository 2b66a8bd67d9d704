/*
 * Applies the color theme chosen in preferences: a dark theme when the preference equals
 * DARK_THEME and a light theme for any other value. It sets the activity style and colors the text
 * views of feeds and items. The title color marks unread content and the footer color is used for
 * everything else.
 */
package com.wellaren.mobile.manager;

import android.app.Activity;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.goseven.de.technews.blog.R;

public final class ThemeManager {
	private ApplicationContext app;

	public ThemeManager(ApplicationContext app) {
		this.app = app;
	}

	public final void applyActivityTheme(Activity activity) {
		// Must run before the activity inflates its views, since setTheme affects only the views
		// created afterwards.
		if (app.preferences.getColorTheme().equals("DARK_THEME"))
			activity.setTheme(R.style.Theme_Dark);
		else
			activity.setTheme(R.style.Theme_Light);
	}
	
	public final void applyFeedColors(Feed feed, TextView titleView, TextView dateView) {
		if (app.preferences.getColorTheme().equals("DARK_THEME"))
		{
			// A feed with an unread count of 0 gets the footer color on its title; any count above
			// 0 gets the title color.
			if (feed.getUnreadCount() > 0)
				titleView.setTextColor(app.getResources().getColor(R.color.theme_dark_title)); 
			else
				titleView.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			
			// dateView is optional, but titleView must not be null.
			if (dateView != null)
				dateView.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
		}
		else
		{
			if (feed.getUnreadCount() > 0)
				titleView.setTextColor(app.getResources().getColor(R.color.theme_light_title)); 
			else
				titleView.setTextColor(app.getResources().getColor(R.color.theme_light_footer)); 
			
			if (dateView != null)
				dateView.setTextColor(app.getResources().getColor(R.color.theme_light_footer)); 
		}
	}
	
	/**
	 * Every view is optional here: each non-null one first gets the footer color, and for an
	 * unread item the title views are then overwritten with the title color.
	 */
	public final void applyItemColors(boolean isRead, TextView titleView, TextView dateView, TextView snippetView, TextView infoView, TextView subtitleView, TextView gridTitleView) {
		if (app.preferences.getColorTheme().equals("DARK_THEME"))
		{
			if (titleView != null)
				titleView.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			if (gridTitleView != null)
				gridTitleView.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			if (dateView != null)
				dateView.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			if (snippetView != null)
				snippetView.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			if (infoView != null)
				infoView.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			if (subtitleView != null)
				subtitleView.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			// Runs after the footer colors above, so for unread items this color is the one that
			// stays.
			if (!isRead)
			{
				if (titleView != null)
					titleView.setTextColor(app.getResources().getColor(R.color.theme_dark_title)); 
				if (gridTitleView != null)
					gridTitleView.setTextColor(app.getResources().getColor(R.color.theme_dark_title)); 
			}	
		}
		else
		{
			// Same order as in the dark branch: footer colors first, then the title color for
			// unread items.
			if (titleView != null)
				titleView.setTextColor(app.getResources().getColor(R.color.theme_light_footer)); 
			if (gridTitleView != null)
				gridTitleView.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			if (dateView != null)
				dateView.setTextColor(app.getResources().getColor(R.color.theme_light_footer)); 
			if (snippetView != null)
				snippetView.setTextColor(app.getResources().getColor(R.color.theme_light_footer)); 
			if (infoView != null)
				infoView.setTextColor(app.getResources().getColor(R.color.theme_light_footer)); 
			if (subtitleView != null)
				subtitleView.setTextColor(app.getResources().getColor(R.color.theme_light_footer)); 
			if (!isRead)
			{
				if (titleView != null)
					titleView.setTextColor(app.getResources().getColor(R.color.theme_light_title)); 
				if (gridTitleView != null)
					gridTitleView.setTextColor(app.getResources().getColor(R.color.theme_dark_title)); 
			}
		}
	}
}
