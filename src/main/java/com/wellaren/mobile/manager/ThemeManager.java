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
		if (app.preferences.getColorTheme().equals("DARK_THEME"))
			activity.setTheme(R.style.Theme_Dark);
		else
			activity.setTheme(R.style.Theme_Light);
	}
	
	public final void applyFeedColors(Feed feed, TextView textView, TextView textView2) {
		if (app.preferences.getColorTheme().equals("DARK_THEME"))
		{
			if (feed.getUnreadCount() > 0)
				textView.setTextColor(app.getResources().getColor(R.color.theme_dark_title)); 
			else
				textView.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			
			if (textView2 != null)
				textView2.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
		}
		else
		{
			if (feed.getUnreadCount() > 0)
				textView.setTextColor(app.getResources().getColor(R.color.theme_light_title)); 
			else
				textView.setTextColor(app.getResources().getColor(R.color.theme_light_footer)); 
			
			if (textView2 != null)
				textView2.setTextColor(app.getResources().getColor(R.color.theme_light_footer)); 
		}
	}
	
	public final void applyItemColors(boolean isRead, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6) {
		if (app.preferences.getColorTheme().equals("DARK_THEME"))
		{
			if (textView != null)
				textView.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			if (textView6 != null)
				textView6.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			if (textView2 != null)
				textView2.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			if (textView3 != null)
				textView3.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			if (textView4 != null)
				textView4.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			if (textView5 != null)
				textView5.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			if (!isRead)
			{
				if (textView != null)
					textView.setTextColor(app.getResources().getColor(R.color.theme_dark_title)); 
				if (textView6 != null)
					textView6.setTextColor(app.getResources().getColor(R.color.theme_dark_title)); 
			}	
		}
		else
		{
			if (textView != null)
				textView.setTextColor(app.getResources().getColor(R.color.theme_light_footer)); 
			if (textView6 != null)
				textView6.setTextColor(app.getResources().getColor(R.color.theme_dark_footer)); 
			if (textView2 != null)
				textView2.setTextColor(app.getResources().getColor(R.color.theme_light_footer)); 
			if (textView3 != null)
				textView3.setTextColor(app.getResources().getColor(R.color.theme_light_footer)); 
			if (textView4 != null)
				textView4.setTextColor(app.getResources().getColor(R.color.theme_light_footer)); 
			if (textView5 != null)
				textView5.setTextColor(app.getResources().getColor(R.color.theme_light_footer)); 
			if (!isRead)
			{
				if (textView != null)
					textView.setTextColor(app.getResources().getColor(R.color.theme_light_title)); 
				if (textView6 != null)
					textView6.setTextColor(app.getResources().getColor(R.color.theme_dark_title)); 
			}
		}
	}
}
