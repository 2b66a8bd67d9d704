/*
 * Checks that a screen's low-memory call empties the image loader's memory cache but leaves the
 * thumbnail files on disk. A PNG is first written where the thumbnail cache keeps the MD5 of the
 * URL. It is displayed once, which loads it asynchronously, and once more, which is answered at
 * once from memory. After onLowMemory a third display starts empty and fills again from the disk
 * file.
 */
package com.wellaren.mobile.start;

import static com.wellaren.mobile.AppStart.bitmap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.wellaren.mobile.AppStart;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.TestConfig;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.util.HashUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The system's low-memory call on a screen frees the image loader's memory cache. */
@RunWith(AppTestRunner.class)
public class LowMemoryTest {

	private ApplicationContext app;

	@Before
	public void setUp() {
		app = AppStart.app();
		// A single LATEST tab, so getCurrentActivity is that tab.
		TestConfig.tabs = "LATEST";
		TestConfig.fill(app.config);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void lowMemoryOnTabDropsDecodedImages() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.idleUntilUpdated(app);
		Activity tab = main.getCurrentActivity();
		String url = "http://127.0.0.1/thumb.png";
		// The file is placed under the MD5 of the URL, where the loader looks. The loopback URL is
		// never served, so only this disk file can supply the image.
		File file = new File(app.thumbnailCache.getFilePath(HashUtils.md5(url)));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		ImageView first = new ImageView(tab);
		app.imageLoader.display(url, first);
		// The first display decodes from disk off the calling thread, so the image appears only
		// later.
		AppStart.waitFor(() -> bitmap(first) != null);
		ImageView cached = new ImageView(tab);
		app.imageLoader.display(url, cached);
		// The second display is set at once, because the decoded bitmap is now in the memory
		// cache.
		assertNotNull(bitmap(cached));

		tab.onLowMemory();

		ImageView after = new ImageView(tab);
		app.imageLoader.display(url, after);
		// Right after the low-memory call nothing is in memory, so the view starts empty. It fills
		// again later from the file that is still on disk.
		assertNull(bitmap(after));
		AppStart.waitFor(() -> bitmap(after) != null);
	}
}
