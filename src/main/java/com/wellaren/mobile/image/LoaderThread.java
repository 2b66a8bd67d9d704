package com.wellaren.mobile.image;

import android.graphics.Bitmap;

final class LoaderThread extends Thread {
    // Member variables
    private ImageLoader loader; // Reference to the parent object

    /**
     * Create the instance
     * @param parent The reference to the parent object to control
     */
    LoaderThread(ImageLoader parent) {
        super();
        loader = parent;
    }

    /**
     * The thread run method
     */
    @Override
    public final void run () {
        try {
            // Run until the thread is interrupted
            while (true) {
                // If no task, put thread into waiting mode; checked under the lock that queue
                // pushes and notifies under, so no notification is lost
                synchronized(loader.requests.stack) {
                    if (loader.requests.stack.size() == 0) {
                        // wait() throws InterruptedException when the thread is interrupted, which
                        // ends the thread through the catch below.
                        loader.requests.stack.wait();
                    }
                }

                // Continue only if we have task
                if (loader.requests.stack.size() != 0) {
                    LoadRequest req;
                    // Pops the newest request first, so the most recently requested views load
                    // first.
                    synchronized(loader.requests.stack) {
                        // The view's requests may have been removed since the size check
                        if (loader.requests.stack.size() == 0) {
                            continue;
                        }
                        // Get the the last request
                        req = (LoadRequest) loader.requests.stack.pop();
                    }

                    // Check if it hasn't changed the current or last URL
                    String  bmpKey   = (String) loader.viewKeys.get(req.view);
                    // Skips requests whose view has since been bound to another URL or has dropped
                    // out of viewKeys.
                    if (bmpKey != null && bmpKey.equals(req.cacheKey)) {
                        Bitmap b = loader.memoryCache.get(req.cacheKey);
                        // If the image wasn't in the memory
                        if (b == null) {
                            // Load the bitmap
                            b = loader.loadBitmap(req.url);
                            // Put the loaded bitmap in the memory cache
                            if (b != null) {
                                loader.memoryCache.put(req.cacheKey, b);
                            }
                        }

                        // Now check again if it hasn't changed the current URL
                        bmpKey = (String) loader.viewKeys.get(req.view);
                        // Checked again because the download can take long enough for the view to
                        // be reused.
                        if (bmpKey != null && bmpKey.equals(req.cacheKey) && b != null) {
                            // Set the image on the UI thread
                            ImageSetter job = new ImageSetter(loader, b, req.view, req.cacheKey);
                            // Views may only be touched on the UI thread; ImageSetter repeats the
                            // key check there.
                            loader.handler.post(job);
                        }
                    }
                }

                // Exit if we should
                if (Thread.interrupted())
                    break;
            }
        } catch (InterruptedException e) {
            // but do nothing
        }
   }
}
