/*
 * Shows toasts with two custom layouts, one plain and one live-styled. Each style keeps one static
 * Toast built lazily on first use; later makeText or makeLiveText calls only replace its text and
 * duration. The ToastUtils returned carries no state, so show or showLive simply displays the
 * shared toast as last set.
 */
package com.soltavel.live.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavel.live.R;

public class ToastUtils {

    /**
     * Built with the first caller's context and never reset here.
     */
    private static Toast toastCenter;
    private static Toast whiteToast;

    // 显示文字
    public static void showToast(Context context, String string) {
        // A null context or empty text shows nothing; the resource-id variant below checks only
        // the context.
        if (context != null && !TextUtils.isEmpty(string)) {
            makeText(context, string, Toast.LENGTH_SHORT).show();
        }
    }
    // 显示id
    public static void showToast(Context context, int id) {
        if (context != null) {
            makeText(context, id, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLiveToast(Context context, int id) {
        if (context != null) {
            makeLiveText(context, id, Toast.LENGTH_SHORT).showLive();
        }
    }

    public static void showLiveToast(Context context, String msg) {
        if (context != null) {
            makeLiveText(context, msg, Toast.LENGTH_SHORT).showLive();
        }
    }

    /**
     * Resolves the resource through the context, so context must be non-null.
     */
    public static ToastUtils makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getString(resId), duration);
    }

    public static ToastUtils makeText(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration, Gravity.CENTER, 0, 0);
    }

    public static ToastUtils makeLiveText(Context context, int resId, int duration) {
        return makeLiveText(context, context.getResources().getString(resId), duration);
    }

    public static ToastUtils makeLiveText(Context context, CharSequence text, int duration) {
        return makeLiveText(context, text, duration, Gravity.CENTER, 0, 0);
    }

    public static ToastUtils makeText(Context context, CharSequence text, int duration, int gravity, int xOffset, int yOffset) {
        // Gravity and offsets are applied only when the toast is first built, so values passed on
        // later calls have no effect.
        if (toastCenter == null) {
            toastCenter = new Toast(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.sxb_toast, null);
            toastCenter.setView(root);
            toastCenter.setGravity(gravity, xOffset, yOffset);
        }
        View root = toastCenter.getView();
        TextView toastTv = root.findViewById(R.id.toast_tv);
        toastTv.setText(text);
        toastCenter.setDuration(duration);
        // The returned object is stateless; showing it displays toastCenter with whatever text was
        // set most recently.
        return new ToastUtils();
    }

    /**
     * Same pattern as makeText, but with live_white_toast and its toast_msg view, stored in
     * whiteToast.
     */
    public static ToastUtils makeLiveText(Context context, CharSequence text, int duration, int gravity, int xOffset, int yOffset) {
        if (whiteToast == null) {
            whiteToast = new Toast(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.live_white_toast, null);
            whiteToast.setView(root);
            whiteToast.setGravity(gravity, xOffset, yOffset);
        }
        View root = whiteToast.getView();
        TextView toastTv = root.findViewById(R.id.toast_msg);
        toastTv.setText(text);
        whiteToast.setDuration(duration);
        return new ToastUtils();
    }

    /**
     * Does nothing until makeText has built the toast.
     */
    public void show() {
        if (toastCenter != null)
            toastCenter.show();
    }

    public void showLive() {
        if (whiteToast != null) {
            whiteToast.show();
        }
    }
}
