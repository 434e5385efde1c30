package uk.co.senab.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Tap handler for a PhotoViewAttacher that can be swapped with a(); with a null attacher, every
 * handler returns false.
 */
public class b_2 implements GestureDetector.OnDoubleTapListener {

    private PhotoViewAttacher a;

    public b_2(PhotoViewAttacher photoViewAttacher) {
        a(photoViewAttacher);
    }

    /**
     * Allows to change PhotoViewAttacher within range of single instance
     *
     * @param newPhotoViewAttacher PhotoViewAttacher to bind to.
     */
    public void a(PhotoViewAttacher newPhotoViewAttacher) {
        a = newPhotoViewAttacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        PhotoViewAttacher attacher = this.a;
        if (attacher == null) return false;
        ImageView imageView = attacher.c();

        if (null != attacher.i()) {
            final RectF displayRect = attacher.b();

            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();

                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {
                    // Tap position as a fraction of the photo, e.g. left 100, width 200, x 150
                    // gives 0.25.
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();
                    attacher.i().a(imageView, xResult, yResult);
                    // Taps on the photo stop here; taps outside fall through to the view-tap
                    // listener.
                    return true;
                }
            }
        }
        if (null != attacher.j()) {
            attacher.j().onViewTap(imageView, e.getX(), e.getY());
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        PhotoViewAttacher attacher = this.a;
        if (attacher == null) return false;

        try {
            float scale = attacher.g();
            float x = ev.getX();
            float y = ev.getY();

            // Repeated double taps step the scale up through e() and f(), then return to d().
            if (scale < attacher.e()) {
                attacher.a(attacher.e(), x, y, true);
            } else if (scale >= attacher.e() && scale < attacher.f()) {
                attacher.a(attacher.f(), x, y, true);
            } else {
                attacher.a(attacher.d(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // ignored
        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Wait for the confirmed onDoubleTap() instead
        return false;
    }

}
