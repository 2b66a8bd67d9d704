/*
 * Turns image sources from HTML text into drawables read only from the on-disk caches, without
 * downloading. The MD5 of the source is the file key, and the scaled cache is tried before the
 * full image cache. A missing, too-small or failing image yields a zero-size placeholder. Any
 * other image gets bounds stretched toward the target width, at most 2.5 times its own size.
 */
package com.wellaren.mobile.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.util.HashUtils;
import com.goseven.de.technews.blog.R;

public final class HtmlImageGetter implements Html.ImageGetter {
    private ApplicationContext appContext;
    private int targetWidth;
    private int minSize;
    private boolean shouldScale;

    public HtmlImageGetter(
            ApplicationContext appContext, int parentWidth, int minSize) {
        this.appContext = appContext;
        this.targetWidth = parentWidth;
        this.minSize = minSize;
        // Nothing in this class sets it false, so the factor below is always computed from
        // targetWidth.
        this.shouldScale = true;
    }

    /**
     * Return a placeholder drawable for not existing drawables
     * @return The drawable as the place holder
     */
    private Drawable getPlaceholder() {
        Drawable placeholder = appContext.getResources().getDrawable(R.drawable.pixel);
        // Zero bounds make the placeholder take no room in the laid-out text.
        placeholder.setBounds(0, 0, 0, 0);
        return placeholder;
    }

    @Override
    public final Drawable getDrawable(String source) {
        Drawable  bmpDrawable = null;
        Bitmap    bm;

        try {
            if (source == null) {
                bmpDrawable = getPlaceholder();
            } else {
                String key = HashUtils.md5(source);
                bm = null;

                // Prefer the scaled image, then the full one
                if (appContext.scaledImageCache.fileExists(key)) {
                    bm = appContext.scaledImageCache.loadFullBitmap(key);
                }
                else if (appContext.imageCache.fileExists(key)) {
                    bm = appContext.imageCache.loadFullBitmap(key);
                }

                // Check if we loaded a real image
                if (bm == null) {
                    bmpDrawable = getPlaceholder();
                } else {
                    bmpDrawable = new BitmapDrawable(bm);
                    // Check if the image is large enough
                    if (         bmpDrawable.getIntrinsicWidth () >=  minSize &&
                            bmpDrawable.getIntrinsicHeight() >=  minSize ) {
                        // Default scale factor
                        double multiplier = 2.0;
                        if (shouldScale) {
                            // For example, targetWidth 720 and width 300 give 2.4, and width 1440
                            // gives 0.5, which shrinks the image; width 200 gives 3.6, capped to
                            // 2.5.
                            multiplier = (double) targetWidth / (double) bmpDrawable.getIntrinsicWidth();
                            if (multiplier > 2.5) // Our maximum image scaling size
                                multiplier = 2.5;
                        }
                        // The int cast truncates, so a 300x200 image at 2.4 gets bounds 720x480.
                        bmpDrawable.setBounds(0,
                                0,
                                (int) (bmpDrawable.getIntrinsicWidth() * multiplier),
                                (int) (bmpDrawable.getIntrinsicHeight() * multiplier));
                    } else {
                        // Both sides must reach minSize: with minSize 32, a 100x20 image falls
                        // back here.
                        bmpDrawable = getPlaceholder();
                    }
                }
            }
        } catch (Exception e) {
            try {
                bmpDrawable = getPlaceholder();
            } catch (Exception ex) {
                // If even the placeholder fails to load, null is returned.
                bmpDrawable = null;
            }
        }

        return bmpDrawable;
    }
}
