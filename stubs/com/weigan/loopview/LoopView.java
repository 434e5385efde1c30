// Stand-in for the wheel picker library's LoopView, a small working replacement written from the
// app's calls: a vertical wheel that shows the selected item with one neighbour above and below,
// moves by whole items while dragged, and reports the selected index to its listener when the
// finger is lifted. Setting the position from code never calls the listener.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a touch gesture into a selection: ACTION_DOWN records the start index and point, dragTo
 * moves the selection by the drag rounded to whole rows, and ACTION_UP reports the result. While
 * dragging, onDraw uses the fractional position downIndex + dragOffset / itemHeight, so the text
 * slides between rows. A row is a third of the content height, or 40 dp before layout. For
 * example, with downIndex 2 and a drag up of 1.6 rows, the selection becomes 4.
 */
public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 3;
    private static final float DEFAULT_ITEM_HEIGHT_DP = 40f;
    private static final float SELECTED_TEXT_SP = 18f;
    private static final float OTHER_TEXT_SP = 16f;
    private static final float SIDE_GAP_DP = 16f;

    private final List<String> items = new ArrayList<>();
    private int selected;
    private OnItemSelectedListener listener;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float defaultItemHeight;
    private final float sideGap;

    private boolean dragging;
    private float downY;
    private float lastY;
    private int downIndex;
    /** Pixels dragged since the finger went down; positive when it moved up (towards later items). */
    private float dragOffset;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultItemHeight = dp(DEFAULT_ITEM_HEIGHT_DP);
        sideGap = dp(SIDE_GAP_DP);
        selectedPaint.setColor(0xFF313131);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(sp(SELECTED_TEXT_SP));
        otherPaint.setColor(0xFFAFAFAF);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setTextSize(sp(OTHER_TEXT_SP));
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(Math.max(1f, dp(1f)));
    }

    /** Sets the items; the selection is kept, moved into range if the list is shorter. */
    public void setItems(List<String> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        if (items.isEmpty()) {
            dragging = false;
        }
        selected = clamp(selected);
        if (dragging) {
            restartDrag();
        }
        requestLayout();
        invalidate();
    }

    /** Sets the initial position; the listener is not called. */
    public void setInitPosition(int position) {
        setCurrentPosition(position);
    }

    /** Sets the selected position, clamped into the list; the listener is not called. */
    public void setCurrentPosition(int position) {
        selected = clamp(position);
        if (dragging) {
            restartDrag();
        }
        invalidate();
    }

    /** The selected position. */
    public int getSelectedItem() {
        return selected;
    }

    public void setListener(OnItemSelectedListener onItemSelectedListener) {
        listener = onItemSelectedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0f;
        for (String item : items) {
            widest = Math.max(widest, selectedPaint.measureText(item == null ? "" : item));
        }
        int wantedWidth = (int) Math.ceil(widest + 2 * sideGap) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.ceil(VISIBLE_ITEMS * defaultItemHeight)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        if (items.isEmpty() || right <= left || bottom <= top) {
            return;
        }
        float itemHeight = itemHeight();
        float centerX = (left + right) / 2f;
        float centerY = (top + bottom) / 2f;
        float position = dragging ? downIndex + dragOffset / itemHeight : selected;

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawLine(left, centerY - itemHeight / 2f, right, centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(left, centerY + itemHeight / 2f, right, centerY + itemHeight / 2f, linePaint);
        int first = (int) Math.floor(position) - 1;
        int last = (int) Math.ceil(position) + 1;
        for (int i = Math.max(0, first); i <= Math.min(items.size() - 1, last); i++) {
            String text = items.get(i);
            Paint paint = i == selected ? selectedPaint : otherPaint;
            float itemCenterY = centerY + (i - position) * itemHeight;
            float baseline = itemCenterY - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text == null ? "" : text, centerX, baseline, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isEnabled() || items.isEmpty()) {
                    return false;
                }
                dragging = true;
                downY = event.getY();
                lastY = downY;
                downIndex = selected;
                dragOffset = 0f;
                disallowParentIntercept(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                dragTo(event.getY());
                return true;
            // Selection stops where the finger lifts, with no fling, whereas the library's wheel
            // keeps scrolling after a fling.
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    return false;
                }
                dragTo(event.getY());
                dragging = false;
                disallowParentIntercept(false);
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(selected);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                // The gesture was taken away: go back to where it started, reporting nothing.
                dragging = false;
                selected = clamp(downIndex);
                disallowParentIntercept(false);
                invalidate();
                return true;
            default:
                return dragging;
        }
    }

    /**
     * The drag is held between the first and last item, so the wheel never wraps around, whereas
     * the library's LoopView loops by default unless setNotLoop is called.
     */
    private void dragTo(float y) {
        lastY = y;
        float itemHeight = itemHeight();
        float offset = downY - y;
        float min = -downIndex * itemHeight;
        float max = (items.size() - 1 - downIndex) * itemHeight;
        dragOffset = Math.max(min, Math.min(max, offset));
        selected = clamp(downIndex + Math.round(dragOffset / itemHeight));
        invalidate();
    }

    /** After the position or the items change mid-drag, the drag continues from the new position. */
    private void restartDrag() {
        downIndex = selected;
        downY = lastY;
        dragOffset = 0f;
    }

    private float itemHeight() {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return contentHeight > 0 ? contentHeight / (float) VISIBLE_ITEMS : defaultItemHeight;
    }

    /** Clamps into the list; with no items yet, only negatives are corrected (a later list clamps it). */
    private int clamp(int position) {
        if (items.isEmpty()) {
            return Math.max(0, position);
        }
        return Math.max(0, Math.min(items.size() - 1, position));
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }
}
