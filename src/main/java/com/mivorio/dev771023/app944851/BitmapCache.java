/*
 * Holds decoded asset photos in one LRU cache for the whole process. The cache is created lazily
 * and shared by every page. On a miss, getDrawable starts the ImageLoadTask it is given, and that
 * task later stores its result through put.
 */
package com.mivorio.dev771023.app944851;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/** The app's one cache of decoded asset photos, keyed by asset path and bounded by size. */
public final class BitmapCache {
    private static BitmapCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private BitmapCache() {
        // An eighth of the heap, counted in kilobytes.
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        // The limit and sizeOf both count in kilobytes, so they compare like with like: a 256 MB
        // heap gives a limit of 32768.
        drawables = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Adding one keeps a tiny bitmap from counting as zero: a 100 by 100 ARGB bitmap
                // of 40000 bytes counts as 40.
                return drawable.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    /**
     * synchronized keeps two threads from each creating an instance.
     */
    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /** The cached drawable of the asset, or null after starting the task that loads it. */
    public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // The task must be a fresh one, since an AsyncTask runs only once; the caller gets
            // null at once and the task fills the view later.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
