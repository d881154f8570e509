/*
 * Reads and decodes one asset in the background, then on the main thread stores the result in the
 * shared cache. The view shows it only if the view's tag still names the path, so callers set the
 * tag to the path before they start the task.
 */
package com.mivorio.dev771023.app944851;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset photo off the main thread and keeps it in the BitmapCache. The view gets it
 * only while its tag still names that asset, as a recycled view may have moved on to another.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // A failure to open the asset gives null, and onPostExecute then caches nothing.
        try (InputStream in = imageView.getContext().getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream answers null for bytes it cannot read as an image.
            return bitmap == null ? null : new BitmapDrawable(imageView.getResources(), bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        // The result is cached even when the view has moved on, so the next page that needs this
        // path finds it at once.
        BitmapCache.getInstance(imageView.getContext()).put(path, drawable);
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a later task for the same path no
            // longer matches it.
            imageView.setTag(null);
        }
    }
}
