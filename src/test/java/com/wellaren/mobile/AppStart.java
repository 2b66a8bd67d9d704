package com.wellaren.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric: the real ApplicationContext with AppConfig filled behind
 * the metadata gate, a sample feed on 127.0.0.1 as the config's source, then MainActivity. Prints
 * the tabs and the items the main screen shows. Run it with the README's start command.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		LocalServer server = new LocalServer();
		try {
			MainActivity main = startWithFeed(server);
			System.out.println("Tabs: " + tabTitles(main) + " (current: " + main.getCurrentTab() + ")");
			ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
			System.out.println("Items on the main screen:");
			if (app.feedItems != null)
				for (FeedItem item : app.feedItems)
					System.out.println("  " + item.getTitle());
		} finally {
			server.stop();
		}
	}

	/** Serves the sample RSS feed as the config's only source and starts the main screen on it. */
	static MainActivity startWithFeed(LocalServer server) throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		TestConfig.sourceUrls = new String[] { server.put("/rss.xml", "application/rss+xml",
				LocalServer.resource("feeds/rss.xml")) };
		TestConfig.fill(app.config);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntilUpdated(app);
		return main;
	}

	/** Runs the main looper until no feed update is running and the background tasks are done. */
	static void idleUntilUpdated(ApplicationContext app) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			if (i > 10 && app.getUpdatingCount() == 0)
				break;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> tabTitles(MainActivity main) {
		List<String> titles = new ArrayList<String>();
		collectTabs(main.getWindow().getDecorView(), titles, false);
		return titles;
	}

	private static void collectTabs(View view, List<String> titles, boolean inBar) {
		if (inBar && view instanceof TextView)
			titles.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTabs(((ViewGroup) view).getChildAt(i), titles, inBar || view instanceof HorizontalScrollView);
	}
}
