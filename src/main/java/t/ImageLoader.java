/*
 * Loads a URL into an ImageView with Glide, applying placeholder and error drawables and an
 * ImageLoadListener transformation. Overloads take an Activity, a support Fragment or a plain
 * Context.
 */
package t;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ImageLoader {
    private ImageLoader() {

    }

    private static ImageLoader mInstance;

    /**
     * Creates the single instance lazily on the first call and returns it on later calls.
     */
    public static ImageLoader getInstance() {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                mInstance = new ImageLoader();
            }
        }
        return mInstance;
    }

    public void load(Activity activity, String url, int placeHolder, int error, ImageView target) {
        // With no owner, the error drawable is set at once and no request starts.
        if (activity == null) {
            target.setImageResource(error);
            return;
        }
        Glide.with(activity)
                .load(url)
                .transform(new BitmapTransformation[]{new ImageLoadListener(activity)})
                .placeholder(placeHolder)
                .error(error)
                .into(target);
    }

    public void load(Fragment fragment, String url, int placeHolder, int error, ImageView target) {
        if (fragment == null) {
            target.setImageResource(error);
            return;
        }
        // Glide ties the request to the fragment's lifecycle, while the transformation gets the
        // fragment's own Context.
        Glide.with(fragment)
                .load(url)
                .transform(new BitmapTransformation[]{new ImageLoadListener(fragment.getContext())})
                .placeholder(placeHolder)
                .error(error)
                .into(target);
    }

    public void load(Context context, String url, int placeHolder, int error, ImageView target) {
        if (context == null) {
            target.setImageResource(error);
            return;
        }
        // Same chain as the other overloads, bound to whatever lifecycle Glide derives from this
        // Context.
        Glide.with(context)
                .load(url)
                .transform(new BitmapTransformation[]{new ImageLoadListener(context)})
                .placeholder(placeHolder)
                .error(error)
                .into(target);
    }

}
