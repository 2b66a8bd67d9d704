/*
 * Fills the home-screen widget with the title and snippet of one latest feed item, or with the app
 * name and an empty message when there are none. onUpdate redraws each widget at the saved
 * position with step 0, and other code can call updateWidget with a step to move through the
 * items. All widget instances share the one saved position, and every redraw also sets the tap
 * action that launches MainActivity.
 */
package com.wellaren.mobile.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;

import java.util.List;

/**
 * The home-screen widget: shows one of the latest items (the stored widget position) and opens
 * the app when tapped. WidgetUpdater redraws it after each feed update.
 */
public final class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId, 0);
		}
	}

	/**
	 * Draws the item step places after the stored position (0 redraws it), wrapping around the
	 * list of latest items, and stores the new position.
	 */
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int step) {
		ApplicationContext app = (ApplicationContext) context.getApplicationContext();
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		List<FeedItem> items = app.dataManager.getLatestFeedItems();
		if (items != null && !items.isEmpty()) {
			// The double modulo keeps the result in range for negative steps and for a saved
			// position past a shrunk list: position 2, step -3 and 4 items give -1 % 4 = -1, then
			// (-1 + 4) % 4 = 3.
			int position = ((app.preferences.getWidgetPosition() + step) % items.size() + items.size()) % items.size();
			app.preferences.setWidgetPosition(position);
			views.setTextViewText(R.id.widget_title, items.get(position).getTitle());
			views.setTextViewText(R.id.widget_text, items.get(position).getSnippet());
		} else {
			views.setTextViewText(R.id.widget_title, context.getString(R.string.app_name));
			views.setTextViewText(R.id.widget_text, context.getString(R.string.widget_empty));
		}
		Intent intent = new Intent(context, MainActivity.class);
		views.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
}
