package com.wellaren.mobile.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageSetter implements Runnable {
    private ImageLoader   loader;   // Reference to the parent object
    private Bitmap      bitmap;   // The image to set to the view
    private ImageView   view;     // The ImageView component
    private String      key;      // Cache key of the URL

    /**
     * Create the job
     * @param parent Reference to the parent object
     * @param bitmap The image to set to the view
     * @param view The ImageView component
     * @param key Cache key of the URL
     */
    public ImageSetter(ImageLoader parent, Bitmap bitmap, ImageView view, String key) {
        // Save the parameters
        this.loader = parent;
        this.bitmap           = bitmap;
        this.view             = view;
        this.key            = key;
    }

    /**
     * The entry method for the Runnable interface
     */
    @Override
    public final void run () {
        // Runs on the UI thread; a view recycled since the post now holds another key, so its new
        // image is left alone.
        String bmpKey = (String)loader.viewKeys.get(view);
        if(bmpKey != null && bmpKey.equals(key)) {
            // The view may have been reused for another image meanwhile,
            // so the image is only set while the key still matches
            view.setImageBitmap(bitmap);
        }
    }
}
