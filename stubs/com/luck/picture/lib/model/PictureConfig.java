// Stand-in for the picture selector's PictureConfig: holds the options of the next pick and, while
// PicturePickActivity runs, the callback that gets its result; openPhoto starts that activity.
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PicturePickActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class PictureConfig {
    private static final PictureConfig INSTANCE = new PictureConfig();

    private static OnSelectResultCallback pendingCallback;

    private volatile FunctionOptions options = new FunctionOptions.Builder().create();

    private PictureConfig() {
    }

    public static PictureConfig getInstance() {
        return INSTANCE;
    }

    /** Replaces the options used by the next openPhoto; null keeps the current ones. */
    public PictureConfig init(FunctionOptions functionOptions) {
        if (functionOptions != null) {
            options = functionOptions;
        }
        return this;
    }

    public FunctionOptions getOptions() {
        return options;
    }

    /** Starts PicturePickActivity; its result goes to the callback (nothing if the pick is cancelled). */
    public void openPhoto(Activity activity, OnSelectResultCallback callback) {
        if (activity == null) {
            return;
        }
        synchronized (PictureConfig.class) {
            pendingCallback = callback;
        }
        activity.startActivity(new Intent(activity, PicturePickActivity.class));
    }

    /** Returns the callback given to the last openPhoto and forgets it. */
    public static OnSelectResultCallback takeCallback() {
        synchronized (PictureConfig.class) {
            OnSelectResultCallback callback = pendingCallback;
            pendingCallback = null;
            return callback;
        }
    }

    public interface OnSelectResultCallback {
        /** Result of a pick in a multiple-selection mode. */
        void onSelectSuccess(List<LocalMedia> resultList);

        /** Result of a pick in single-selection mode. */
        void onSelectSuccess(LocalMedia media);
    }
}
