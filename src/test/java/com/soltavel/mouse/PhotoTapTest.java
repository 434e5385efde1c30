/*
 * Checks how PhotoView's attacher, with DefaultOnDoubleTapListener, reports single taps and steps
 * the zoom on double taps. touch and tap build MotionEvents on the looper clock, and tap holds 30
 * ms between down and up. doubleTap puts two taps 80 ms apart, then lets both real and looper time
 * pass so the zoom animation can finish. Single taps are spaced 500 ms apart so neither is read as
 * half of a double tap.
 */
package com.soltavel.mouse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.DefaultOnDoubleTapListener;

import static org.junit.Assert.assertEquals;

/** Taps on a zoomable photo, handled by DefaultOnDoubleTapListener inside PhotoView's attacher. */
public class PhotoTapTest extends AppTestBase {
    private ImageView view;

    private void touch(int action, float x, float y, long down) {
        // The down and the up carry the same down time, so the pair reads as one gesture.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        // A 30 ms hold keeps the touch a tap rather than a long press.
        advance(30);
        touch(MotionEvent.ACTION_UP, x, y, down);
    }

    /** The zoom animates over real time (System.currentTimeMillis), so it is waited for in real time. */
    private void doubleTap(float x, float y) throws InterruptedException {
        tap(x, y);
        // Close enough to the first tap to count as a double tap, as the scale assertions show.
        advance(80);
        tap(x, y);
        // Five rounds of a 10 ms sleep and 20 ms of looper time let the 1 ms zoom finish on both
        // clocks.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(10);
            advance(20);
        }
    }

    @Test
    public void singleTapsReportPhotoOrViewAndDoubleTapsStepTheZoom() throws InterruptedException {
        view = new ImageView(app);
        // a 200x100 photo fitted into a 400x400 view on screen: shown at (0,100)-(400,300)
        view.setImageDrawable(new BitmapDrawable(app.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(app);
        root.addView(view, new FrameLayout.LayoutParams(400, 400));
        screen.setContentView(root);
        // Lets layout run, so the view is 400x400 before the attacher measures it.
        advance(10);
        PhotoViewAttacher attacher = new PhotoViewAttacher(view);
        attacher.setOnDoubleTapListener(new DefaultOnDoubleTapListener(attacher));
        // A zoom that ends at its first frame lands on the exact scale, whatever the machine's load.
        attacher.setZoomTransitionDuration(1);
        final List<String> taps = new ArrayList<>();
        attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View v, float x, float y) {
                taps.add("photo " + x + "," + y);
            }
        });
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View v, float x, float y) {
                taps.add("view " + x + "," + y);
            }
        });

        tap(100, 150);
        advance(500);
        tap(100, 50);
        advance(500);
        // (100,150) is 100 px into the 400 px-wide photo and 50 px into its 200 px height, giving
        // 0.25,0.25; (100,50) lies above the photo, so it is reported in view pixels.
        assertEquals(Arrays.asList("photo 0.25,0.25", "view 100.0,50.0"), taps);

        List<Float> scales = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            doubleTap(200, 200);
            // Rounded to two decimals, so floating-point error from the matrix doesn't break the
            // comparison.
            scales.add(Math.round(attacher.getScale() * 100) / 100f);
        }
        // Double taps step from minimum to medium, then maximum, then back to minimum.
        assertEquals(Arrays.asList(attacher.getMediumScale(), attacher.getMaximumScale(),
                attacher.getMinimumScale()), scales);
        // No tap that was part of a double tap added a single-tap report.
        assertEquals(2, taps.size());
    }
}
