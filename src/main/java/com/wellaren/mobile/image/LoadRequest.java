package com.wellaren.mobile.image;

import android.widget.ImageView;

import com.wellaren.mobile.util.HashUtils;

final class LoadRequest {
    // Member variables
    private ImageLoader  loader;
    public  String      url;
    public  String      cacheKey;
    public  ImageView   view;

    /**
     * Queued request for loading an image
     * @param parent Reference to the image loader controlling this object
     * @param url    The final URL from where the image should be downloaded
     * @param view The image view to set the image if downloaded
     */
    public LoadRequest (ImageLoader parent, String url, ImageView view) {
        loader = parent;
        // This is the same md5 key ImageLoader stores in viewKeys; the loader thread compares the
        // two to drop stale requests.
        cacheKey = HashUtils.md5(url);
        this.url        = url;
        this.view       = view;
    }
}
