/*
 * Looks up every placed WidgetProvider widget and calls WidgetProvider.updateWidget for each id on
 * an AsyncTask worker thread.
 */
package com.wellaren.mobile.manager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.AsyncTask;

import com.wellaren.mobile.provider.WidgetProvider;

final class WidgetUpdateTask extends AsyncTask
{
	private WidgetUpdater owner = null;
	
	WidgetUpdateTask(WidgetUpdater owner)
	{
		this.owner = owner;
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		ComponentName widgetComponent = new ComponentName(owner.app, WidgetProvider.class);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(owner.app);
		
		// With no widgets placed, the array is empty and the loop does nothing.
		int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
		for (int widgetId : widgetIds)
		{
			WidgetProvider.updateWidget(owner.app, widgetManager, widgetId, 0);
		}
		
		return null;
	}
}
