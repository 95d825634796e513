/*
 * Keeps decoded photos in one app-wide LRU cache sized to an eighth of the heap. A screen asks get
 * with an ImageLoadTask already built for its view. On a miss that task is started, and later,
 * from its background thread, it calls put under the key that key() builds from the same asset
 * path and width. Until then get returns null, so the view stays empty and is filled when the task
 * finishes.
 */
package com.mivorio.dev674155.app823508;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app-wide memory cache of decoded photos. An entry is keyed by asset path and the width it
 * was decoded for, so a thumbnail never stands in for a full photo.
 */
public class BitmapCache {
    private static BitmapCache instance;

    // An eighth of the heap, counted in kilobytes.
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable drawable) {
            // Reports each entry in kilobytes, the unit of the limit. For example, a 1000x1000
            // ARGB_8888 bitmap is 4,000,000 bytes, so it counts as 3906.
            return drawable.getBitmap().getByteCount() / 1024;
        }
    };

    private BitmapCache() {
    }

    /**
     * Creates the single instance on the first call. Being synchronized keeps two threads from
     * each making one.
     */
    public static synchronized BitmapCache get(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    static String key(String assetPath, int width) {
        // For example, a photo at "a/b.jpg" decoded for a 300 px view gets the key "a/b.jpg@300",
        // and the full-size decode gets "a/b.jpg@0".
        return assetPath + "@" + width;
    }

    /**
     * Returns the cached drawable, or null after starting the task, which decodes the photo and
     * puts it here.
     */
    public BitmapDrawable get(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(key(assetPath, task.width));
        if (drawable == null) {
            // Every miss starts the task again, so two quick calls for one uncached photo decode
            // it twice; the later put simply replaces the earlier entry.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String key, BitmapDrawable drawable) {
        cache.put(key, drawable);
    }
}
