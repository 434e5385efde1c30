// Stand-in for the live video and IM cloud SDK (not rebuilt; it keeps state so the app's code
// runs): the view group of a room's videos (it sits in layout activity_live). It holds four
// AVVideoView slots: slot 0 fills the view, slots 1..3 are the small windows placed by the
// sub-window sizes and margins. The slots are made when the view is handed to
// ILVLiveManager.setAvVideoView; the sub-view listener is then called once (at once if it is set
// later). The SDK puts a member's id into a free slot when that member's video shows.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {
    private static final int SLOTS = 4;

    /**
     * Told once the video slots exist.
     */
    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private final AVVideoView[] views = new AVVideoView[SLOTS];
    private onSubViewCreatedListener subCreatedListener;
    private int gravity;
    private int subMarginX;
    private int subMarginY;
    private int subPadding;
    private int subWidth = LayoutParams.WRAP_CONTENT;
    private int subHeight = LayoutParams.WRAP_CONTENT;

    public AVRootView(Context context) {
        super(context);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setSubMarginX(int marginX) {
        subMarginX = marginX;
        layoutSubViews();
    }

    public void setSubMarginY(int marginY) {
        subMarginY = marginY;
        layoutSubViews();
    }

    public void setSubPadding(int padding) {
        subPadding = padding;
        layoutSubViews();
    }

    public void setSubWidth(int width) {
        subWidth = width;
        layoutSubViews();
    }

    public void setSubHeight(int height) {
        subHeight = height;
        layoutSubViews();
    }

    public void setSubCreatedListener(onSubViewCreatedListener listener) {
        subCreatedListener = listener;
        if (listener != null && views[0] != null) {
            listener.onSubViewCreated();
        }
    }

    /**
     * Makes the four slots (once) and tells the sub-view listener.
     */
    public void initSubViews() {
        if (views[0] != null) {
            return;
        }
        for (int i = 0; i < SLOTS; i++) {
            views[i] = new AVVideoView(getContext());
            addView(views[i]);
        }
        layoutSubViews();
        if (subCreatedListener != null) {
            subCreatedListener.onSubViewCreated();
        }
    }

    /**
     * The slot at index 0..3; null before the slots exist.
     */
    public AVVideoView getViewByIndex(int index) {
        if (index < 0 || index >= SLOTS) {
            return null;
        }
        return views[index];
    }

    /**
     * Swaps whose video the two slots show.
     */
    public boolean swapVideoView(int first, int second) {
        AVVideoView a = getViewByIndex(first);
        AVVideoView b = getViewByIndex(second);
        if (a == null || b == null) {
            return false;
        }
        String id = a.getIdentifier();
        a.setIdentifier(b.getIdentifier());
        b.setIdentifier(id);
        return true;
    }

    /**
     * Shows the member's video in the first free slot, unless a slot shows it already.
     */
    public synchronized boolean showVideo(String identifier) {
        if (views[0] == null || TextUtils.isEmpty(identifier)) {
            return false;
        }
        for (AVVideoView view : views) {
            if (identifier.equals(view.getIdentifier())) {
                return true;
            }
        }
        for (AVVideoView view : views) {
            if (TextUtils.isEmpty(view.getIdentifier())) {
                view.setIdentifier(identifier);
                return true;
            }
        }
        return false;
    }

    /**
     * Frees the slot showing the member's video; null frees every slot.
     */
    public synchronized void closeVideo(String identifier) {
        for (AVVideoView view : views) {
            if (view != null && (identifier == null || identifier.equals(view.getIdentifier()))) {
                view.setIdentifier("");
            }
        }
    }

    private void layoutSubViews() {
        if (views[0] == null) {
            return;
        }
        views[0].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 1; i < SLOTS; i++) {
            LayoutParams params = new LayoutParams(subWidth, subHeight, Gravity.TOP | Gravity.END);
            params.rightMargin = subMarginX;
            params.topMargin = subMarginY + (i - 1) * (Math.max(subHeight, 0) + subPadding);
            views[i].setLayoutParams(params);
        }
    }
}
