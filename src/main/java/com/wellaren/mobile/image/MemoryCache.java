/*
 * Maps cache keys to bitmaps through soft references, so the collector may reclaim a bitmap under
 * memory pressure; get then returns null for it, just as for an absent key.
 */
package com.wellaren.mobile.image;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class MemoryCache {
    private HashMap cache;

    public MemoryCache() {
        cache = new HashMap();
    }

    public final Bitmap get(String id) {
        if (!cache.containsKey(id)) {
            return null;
        }
        SoftReference ref = (SoftReference)cache.get(id);

        return (Bitmap)ref.get();
    }

    public final void clear() {
        Log.w("wellaren", "Clear Memory Cache");
        cache.clear();
        System.gc();
    }

    public final void put(String id, Bitmap bitmap) {
        cache.put(id, new SoftReference(bitmap));
    }
}
