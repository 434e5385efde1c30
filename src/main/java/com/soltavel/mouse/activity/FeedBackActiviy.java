/*
 * Activity that only inflates the activity_feedback layout and takes all other behavior from
 * RightSwipeActivity.
 */
package com.soltavel.mouse.activity;

import android.os.Bundle;

import com.soltavel.live.base.RightSwipeActivity;
import com.soltavel.mouse.R;

public class FeedBackActiviy extends RightSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

}
