package com.evlavan.easyclass.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded bitmaps by path, up to an eighth of the heap; the least recently used go first.
 */
public class MemoryCache {
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public Bitmap get(String url) {
        return cache.get(url);
    }

    /**
     * A failed decode (null) is not kept.
     */
    public void put(String url, Bitmap bitmap) {
        if (bitmap != null) cache.put(url, bitmap);
    }
}
