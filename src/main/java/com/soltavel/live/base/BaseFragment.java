/*
 * Base fragment that reports page resume and pause to PageTracker under the concrete subclass's
 * simple class name, keeps the attaching Activity in activity, and stores a showBack flag for
 * subclasses to read.
 */
package com.soltavel.live.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import analytics.PageTracker;

public class BaseFragment extends Fragment {

    protected boolean showBack;

    public void setShowBack(boolean show)
    {
        showBack = show;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    protected Activity activity;
	@Override
	public void onResume() {
		super.onResume();
		PageTracker.onPageResume(getClass().getSimpleName());
	}

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPagePause(getClass().getSimpleName());
    }
}
