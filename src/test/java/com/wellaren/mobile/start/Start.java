/*
 * Static helpers for the start tests. titles reads the titles shown by the current tab's list
 * through its adapter, and config writes one value into the running app's config object.
 */
package com.wellaren.mobile.start;

import static com.wellaren.mobile.AppStart.app;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.TestConfig;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.data.FeedItem;

import java.util.ArrayList;
import java.util.List;

/** Test helper of this area: reads the tab's list and sets single config values. */
final class Start {

	private Start() {
	}

	/** The titles the current tab's list shows, in order. */
	static List<String> titles(MainActivity main) {
		// A list with no adapter yet yields an empty result through the loop condition. Each row
		// is cast to FeedItem, so a list holding any other row type would fail here.
		ListAdapter adapter = ((ListView) main.getCurrentActivity().findViewById(R.id.feeditem_list)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			titles.add(((FeedItem) adapter.getItem(i)).getTitle());
		return titles;
	}

	/** Sets one AppConfig field as loaded metadata would hold it. */
	static void config(String name, String value) {
		TestConfig.set(app().config, name, value);
	}
}
