// Stand-in for AndBase's AbImageLoader: only its memory cache of bitmaps by key, which callers look up.
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class AbImageLoader {

    private static AbImageLoader instance;

    private final MemCache memCache = new MemCache();

    public static synchronized AbImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AbImageLoader();
        }
        return instance;
    }

    public MemCache getMemCache() {
        return memCache;
    }

    public static class MemCache {

        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };

        /**
         * Never filled here, so this always gives null; AndBase's loader caches the bitmaps it
         * loads.
         */
        public Bitmap getBitmap(String key) {
            return cache.get(key);
        }
    }
}
