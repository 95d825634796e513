/*
 * Decodes one asset photo on AsyncTask's thread pool, caches it and, back on the main thread,
 * hands it to the view it was made for. The target width is read from the view's layout params
 * when the task is built. The background pass decodes bounds first to pick a power-of-two sample
 * size, then decodes the pixels and stores the drawable in BitmapCache. onPostExecute sets the
 * drawable only if the view's tag still equals the asset path. A failed read or decode returns
 * null and caches nothing, so the next lookup starts a new task.
 */
package com.mivorio.dev674155.app823508;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset photo off the main thread, no larger than needed for the view's fixed width
 * (the whole photo when the view has none), and puts it in the BitmapCache. The view gets it only
 * while its tag still names that asset path, since a recycled view may wait for another photo.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    final int width;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // Only a fixed pixel width counts. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are clamped to
        // 0, as are missing params, which means decode at full size.
        width = imageView.getLayoutParams() != null ? Math.max(imageView.getLayoutParams().width, 0) : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0) {
                // This pass fills only outWidth and outHeight and allocates no pixels.
                options.inJustDecodeBounds = true;
                decode(options);
                // The starting value must be set: with the default of 0, the loop below would
                // divide by 0 * 2.
                options.inSampleSize = 1;
                // The sample size keeps doubling while both halved sides still reach the target
                // width. For example, a 2000x1500 photo with width 300 goes to 2 (1000x750), then
                // 4 (500x375), and stops before 8 because 250 < 300. It decodes at 500x375, never
                // smaller than the view.
                while (options.outWidth / (options.inSampleSize * 2) >= width
                        && options.outHeight / (options.inSampleSize * 2) >= width) {
                    options.inSampleSize *= 2;
                }
                // Without this reset the second decode would again return only bounds and a null
                // bitmap.
                options.inJustDecodeBounds = false;
            }
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
            // Uses the same width that BitmapCache.get looked up with, so the next lookup for this
            // view size hits.
            BitmapCache.get(imageView.getContext()).put(BitmapCache.key(assetPath, width), drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // Each decode opens a fresh stream, because the bounds pass has already consumed the first
        // one.
        InputStream in = imageView.getContext().getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A recycled view may have been re-tagged with another photo while this one decoded, and
        // then the drawable is not shown.
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
