/*
 * Starts a new WidgetUpdateTask on each call, because an AsyncTask can be executed only once; the
 * task reads the app field directly.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.context.ApplicationContext;

public final class WidgetUpdater {
	ApplicationContext app;
	
	public WidgetUpdater(ApplicationContext app) {
		this.app = app;
	}
	
	public final void updateWidgets() {
		new WidgetUpdateTask(this).execute(new Void[0]);
	}
}
