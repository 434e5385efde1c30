/*
 * Picks a camera preview size for the current screen. Sizes near 4:3 are tried first, then sizes
 * near 16:9 only if none matched; the survivors are ordered widest first, and the first one that
 * leaves room for a bottom bar below the preview wins. CandidateSize keeps each size's position so
 * the original list element is returned.
 */
package com.soltavel.live.utils;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;

import com.soltavel.live.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {
    /**
     * Returns null for a null or empty list, when no size is within 0.02 of either ratio, or when
     * no candidate leaves more than bottom_bar_min_h pixels below it.
     */
    public static Camera.Size getOptimalPreviewSize(Activity currentActivity, List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) return null;

        final double ASPECT_TOLERANCE = 0.02;
        int index = -1;

        Point point = getDisplaySize(currentActivity, new Point());
        // Display dimensions are taken in portrait terms: width is the shorter side and height the
        // longer, whatever the current orientation.
        int displayWidth = Math.min(point.x, point.y);
        int displayHeight = Math.max(point.x, point.y);

        ArrayList<CandidateSize> candidates = new ArrayList<>();
        int size = sizes.size();
        for (int i = 0; i < size; i++) {
            Camera.Size s = sizes.get(i);
            if (Math.abs((double) (Math.max(s.width, s.height))
                    / Math.min(s.width, s.height) - 1.33f) > ASPECT_TOLERANCE) continue;
            candidates.add(new CandidateSize(i, s));
        }
        if (candidates.isEmpty()) {
            for (int i = 0; i < size; i++) {
                Camera.Size s = sizes.get(i);
                if (Math.abs((double) (Math.max(s.width, s.height))
                        / Math.min(s.width, s.height) - 1.77f) > ASPECT_TOLERANCE) continue;
                candidates.add(new CandidateSize(i, s));
            }
        }
        if (!candidates.isEmpty()) {
            Collections.sort(candidates, new Comparator<CandidateSize>() {
                @Override
                public int compare(CandidateSize c1, CandidateSize c2) {
                    // Width descending; Collections.sort is stable, so equal widths keep their
                    // list order.
                    return c2.size.width - c1.size.width;
                }
            });
            int minBottomH = currentActivity.getResources().getDimensionPixelSize(R.dimen.bottom_bar_min_h);
            for (int i = 0; i < candidates.size(); i++) {
                CandidateSize candidate = candidates. get(i);
                int realWidth = Math.max(candidate.size.width, candidate.size.height);
                int realHeight = Math.min(candidate.size.width, candidate.size.height);
                // Height of a preview filling the display width. Example: a 1080x1920 screen and a
                // 1440x1080 size give 1080*1440/1080 = 1440, leaving 480 pixels below, which wins
                // if that exceeds the minimum.
                int heightWithoutBottom = displayWidth * realWidth / realHeight;
                int bottomH = displayHeight - heightWithoutBottom;
                if (bottomH > minBottomH) {
                    index = candidates.get(i).index;
                    break;
                }
            }
        }

        return index == -1 ? null : sizes.get(index);
    }

    public static Point getDisplaySize(Activity activity, Point p) {
        Display d = activity.getWindowManager().getDefaultDisplay();
        d.getSize(p);
        return p;
    }

    private static class CandidateSize {
        public int index;

        public Camera.Size size;

        public CandidateSize(int _index, Camera.Size _size) {
            index = _index;
            size = _size;
        }

        @Override
        public String toString() {
            return "CandidateSize{" +
                    "index=" + index +
                    ", size=" + size +
                    '}';
        }
    }
}
