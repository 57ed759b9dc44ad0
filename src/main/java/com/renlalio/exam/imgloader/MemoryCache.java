package com.renlalio.exam.imgloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory LRU cache of bitmaps by URL. It may use up to an eighth of the app's maximum heap;
 * the least recently used bitmaps are dropped first.
 */
public class MemoryCache {
    private final LruCache<String, Bitmap> mCache;

    public MemoryCache() {
        // The limit and sizeOf are both in kilobytes, so they compare. Example: a maxMemory of 256
        // MB gives 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Integer division means a bitmap under 1 KB counts as 0 and never pushes others
                // out.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void putBitmapToMem(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }

    /** Returns null when the URL is not cached. */
    public Bitmap getBitmapFromMem(String url) {
        return mCache.get(url);
    }
}
