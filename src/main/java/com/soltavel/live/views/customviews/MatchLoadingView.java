/*
 * A loading view built in code: a spinner above the loading_text string, centred in a vertical
 * column. Its only constructor takes a Context, so it cannot be inflated from XML.
 */
package com.soltavel.live.views.customviews;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltavel.live.R;

/**
 * A spinner above a short loading word.
 */
public class MatchLoadingView extends LinearLayout {

    public MatchLoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.loading_text);
        addView(text);
    }
}
