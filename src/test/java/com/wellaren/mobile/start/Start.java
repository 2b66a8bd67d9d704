package com.wellaren.mobile.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppStart;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.TestConfig;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.manager.AppConfig;
import com.wellaren.mobile.manager.LocaleManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper of this area: reaches AppStart's package-level helpers and sets single config values. */
final class Start {

	private static final String TABS = TestConfig.tabs;

	private Start() {
	}

	static ApplicationContext app() {
		return (ApplicationContext) RuntimeEnvironment.getApplication();
	}

	/** The locale is process-wide state of LocaleManager; the sandbox outlives a test. */
	static void reset() {
		LocaleManager.currentLocale = null;
	}

	static void restore() {
		TestConfig.tabs = TABS;
		TestConfig.sourceUrls = new String[0];
		LocaleManager.currentLocale = null;
	}

	static MainActivity withFeed(LocalServer server) throws Exception {
		return (MainActivity) call("startWithFeed", LocalServer.class, server);
	}

	static void idleUntilUpdated() throws Exception {
		call("idleUntilUpdated", ApplicationContext.class, app());
	}

	@SuppressWarnings("unchecked")
	static List<String> tabTitles(MainActivity main) throws Exception {
		return (List<String>) call("tabTitles", MainActivity.class, main);
	}

	/** The titles the current tab's list shows, in order. */
	static List<String> titles(MainActivity main) {
		ListAdapter adapter = ((ListView) main.getCurrentActivity().findViewById(R.id.feeditem_list)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			titles.add(((FeedItem) adapter.getItem(i)).getTitle());
		return titles;
	}

	/** Idles the main looper until the condition holds, at most ten seconds. */
	static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	/** Sets one AppConfig field as loaded metadata would hold it. */
	static void config(String name, String value) throws ReflectiveOperationException {
		Field field = AppConfig.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(app().config, value);
	}

	private static Object call(String name, Class<?> type, Object arg) throws Exception {
		Method method = AppStart.class.getDeclaredMethod(name, type);
		method.setAccessible(true);
		return method.invoke(null, arg);
	}
}
