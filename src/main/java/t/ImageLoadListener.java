/*
 * A Glide bitmap transformation that changes nothing. For each picture it logs the decoded size
 * against the size requested, then returns the same bitmap.
 */
package t;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.soltavel.live.utils.LogUtils;

/**
 * Sees every picture ImageLoader loads: logs its size and hands it on unchanged.
 */
public class ImageLoadListener extends BitmapTransformation {
    private static final String TAG = ImageLoadListener.class.getSimpleName();

    public ImageLoadListener(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        LogUtils.log(TAG, "loaded " + toTransform.getWidth() + "x" + toTransform.getHeight()
                + " for " + outWidth + "x" + outHeight);
        // Returning the input itself makes no copy and leaves the pool unused.
        return toTransform;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache keys. The id is constant, so every use of this
        // transformation shares the same cache entries.
        return TAG;
    }
}
