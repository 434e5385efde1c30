package com.soltavel.live.base;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A swipe to the right over a third of the screen width, mostly horizontal, acts as back
 * (onBackPressed). It is left alone when it starts on a view that scrolls to the left itself, such
 * as a ViewPager past its first page.
 */
public class RightSwipeActivity extends BaseActivity {
    private float downX, downY;
    private boolean childScrolls;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            childScrolls = scrollsLeft(getWindow().getDecorView(), downX, downY);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !childScrolls) {
            float dx = ev.getRawX() - downX;
            if (dx > getResources().getDisplayMetrics().widthPixels / 3f && dx > 2 * Math.abs(ev.getRawY() - downY)) {
                onBackPressed();
            }
        }
        return handled;
    }

    private static boolean scrollsLeft(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return false;
        }
        if (view.canScrollHorizontally(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scrollsLeft(((ViewGroup) view).getChildAt(i), x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
