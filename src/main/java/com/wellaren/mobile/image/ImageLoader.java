package com.wellaren.mobile.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.ImageCache;
import com.wellaren.mobile.manager.KeyFragmentOne;
import com.wellaren.mobile.net.HttpRequest;
import com.wellaren.mobile.net.UploadPart;
import com.wellaren.mobile.util.HashUtils;
import com.wellaren.mobile.util.ImageUtils;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImageLoader {

    // Member variables
    private ApplicationContext appContext;  // The ApplicationContext of the application
    /**
     * Weak keys let discarded views be collected; the map is synchronized because both the UI and
     * loader threads use it.
     */
    Map                viewKeys;            // Stores the key of the last URL requested for an image view
    RequestQueue       requests;            // Handles the queue of image loading
    MemoryCache        memoryCache;         // In memory cache
    Handler            handler;             // The UI thread handler
    private LoaderThread loaderThread;          // The thread which loads the images

    /**
     * Create the instance
     * @param appContext Reference to the parent ApplicationContext object
     */
    public ImageLoader (ApplicationContext appContext) {
        // Save the parameter
        this.appContext = appContext;

        // Create the data structures
        viewKeys        = Collections.synchronizedMap(new WeakHashMap());
        requests        = new RequestQueue(this);
        // Below-normal priority lets loading yield to the UI. The Handler binds to the
        // constructing thread's looper, so this must be constructed on the UI thread.
        loaderThread    = new LoaderThread(this);

        // Setup the thread
        loaderThread.setPriority(Thread.NORM_PRIORITY - 1);

        // Create the handler in UI Thread
        handler = new Handler();

        // Create the memory cache
        this.memoryCache = new MemoryCache();
    }

    /**
     * Load and cache an image
     * @param url  The URL of the encoded image
     */
    final Bitmap loadBitmap(String url) {
        Bitmap result = null;
        try {
            // First try the file cache
            String bmpFileKey = HashUtils.md5(url);

            // Try to load from sd cache
            ImageCache cache = appContext.thumbnailCache;
            // Prefers the thumbnail file, then the full image; the image is downloaded only if
            // neither exists.
            if (!cache.fileExists(bmpFileKey)) {
                cache = appContext.imageCache;
            }
            if (cache.fileExists(bmpFileKey)) {
                result = cache.loadFullBitmap(bmpFileKey);
            } else {
                // If not exists, get the image from the web
                HttpRequest request = new HttpRequest();
                request.setUrl(url);
                UploadPart part = appContext.httpClient.execute(request);
                // Accepts only image types with sizes from -1 up to 1 MiB, and only once the full
                // image is saved, since the thumbnail and scaled copies are made from it.
                if (KeyFragmentOne.isSuccess(part) &&
                        ImageUtils.isImageMimeType(part.fieldName) &&
                        part.size >= -1 && part.size <= 1 * 1024 * 1024 &&
                        appContext.imageCache.saveStream(part.stream, bmpFileKey)) {
                    // Get the thumbnail
                    appContext.thumbnailCache.saveThumbnail(appContext.imageCache, bmpFileKey);
                    // Store the scaled image
                    int sideSize = Math.min(appContext.displayWidth, appContext.displayHeight);
                    // The scaled side is the shorter display dimension, e.g. 720 for a 720x1280
                    // screen.
                    appContext.scaledImageCache.saveScaledThumbnail(appContext.imageCache, bmpFileKey, sideSize);

                    // Select the best available image to which one we have access
                    cache = appContext.thumbnailCache;
                    if (!cache.fileExists(bmpFileKey)) {
                        cache = appContext.imageCache;
                    }
                    result = cache.loadFullBitmap(bmpFileKey);
                }
            }
        } catch (Exception ex) {
            // Do nothing
        }

        // Null when the image is unavailable, is rejected, or anything throws.
        return result;
    }

    public final void stop() {
        // A stopped thread is never restarted, because queue starts it only while its state is
        // NEW.
        loaderThread.interrupt();
    }

    /**
     * Display an image in a view
     * @param url The URL of the image to display
     * @param view The ImageView component where to set the image
     */
    public final void display(String url, ImageView view) {
        String key  = HashUtils.md5(url);
        Bitmap b    = memoryCache.get(key);
        if(b != null) {
            // Drops this view's queued requests, since the cached bitmap now answers the call, and
            // keys the view to this URL so that a load still in flight no longer matches it.
            requests.removeRequestsFor(view);
            viewKeys.put(view, key);
            view.setImageBitmap(b);
        } else {
            queue(url, view);
        }
    }

    public final void clearMemoryCache() {
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }

    /**
     * The main image loading cycle
     * @param url The URL where to download from the image
     * @param view The ImageView component to set the image
     */
    private void queue(String url, ImageView view) {
        // Remove all previous requests for this view
        requests.removeRequestsFor(view);

        // Clear the image until the new one is loaded
        view.setImageBitmap(null);

        // Save the current URL to the view
        viewKeys.put(view, HashUtils.md5(url));

        // Add this new request
        LoadRequest p = new LoadRequest(this, url, view);
        // viewKeys is updated before the push so the loader thread sees the new key; push and
        // notifyAll hold the stack lock that the thread waits on.
        synchronized(requests.stack) {
            requests.stack.push(p);
            requests.stack.notifyAll();
        }

        // Start the thread lazily
        if(loaderThread.getState() == Thread.State.NEW) {
            // Started on the first queued request only; later calls see a state other than NEW.
            loaderThread.start();
        }
    }
}
