/*
 * A dialog fragment that edits a caller-owned BeautyParams in place. initParams hands over the
 * params and a listener, and onCreateView shows their current values on the bars and filter row.
 * Each bar move or filter pick updates the params and then calls the listener with that same
 * object. The object is shared, so the caller holds the new values even without reading the
 * argument.
 */
package com.soltavel.live.views.customviews;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.soltavel.live.R;

/**
 * Beauty and whiten bars (0..10) and a row of filters. Every change is stored in the params given
 * to initParams and reported to the listener: what 1 beauty, 2 whiten, 5 filter.
 */
public class BeautyDialog extends DialogFragment {

    public static class BeautyParams {
        public int beautyLevel;
        public int whitenLevel;
        public int filterIndex; // 0 the original picture
    }

    public interface OnBeautyChangeListener {
        void onBeautyChanged(BeautyParams params, int what);
    }

    private BeautyParams params;
    private OnBeautyChangeListener listener;

    /**
     * Must be called before the view is created: onCreateView reads params at once, and the
     * handlers call listener without a null check.
     */
    public void initParams(BeautyParams params, OnBeautyChangeListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_beauty, container, false);
        SeekBar beautyBar = view.findViewById(R.id.beauty_smooth_bar);
        SeekBar whitenBar = view.findViewById(R.id.beauty_whiten_bar);
        RadioGroup filters = view.findViewById(R.id.beauty_filters);
        beautyBar.setProgress(params.beautyLevel);
        whitenBar.setProgress(params.whitenLevel);
        ((RadioButton) filters.getChildAt(params.filterIndex)).setChecked(true);

        // One listener serves both bars and tells them apart by view id. It reports every progress
        // change, since fromUser is not checked.
        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                boolean beauty = bar.getId() == R.id.beauty_smooth_bar;
                if (beauty) {
                    params.beautyLevel = progress;
                } else {
                    params.whitenLevel = progress;
                }
                listener.onBeautyChanged(params, beauty ? 1 : 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        // The listeners are attached after the starting values are set, so restoring those values
        // is not reported back.
        beautyBar.setOnSeekBarChangeListener(barListener);
        whitenBar.setOnSeekBarChangeListener(barListener);
        filters.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's position in the group becomes the filter index, so the
                // third child gives 2. This relies on the buttons being direct children in filter
                // order.
                params.filterIndex = group.indexOfChild(group.findViewById(checkedId));
                listener.onBeautyChanged(params, 5);
            }
        });
        return view;
    }
}
