package com.soltavel.mouse.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.soltavel.live.model.UpdateBean;
import com.soltavel.live.utils.PreferenceUtils;
import com.soltavel.mouse.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Offers the new version in a dialog. "Update" opens the bean's download url in the browser.
 * Unless forced there is also "later", which stores today's date under "update_version", so that
 * LiveServices checks the disabled versions once a day only; a forced dialog can't be cancelled.
 */
public class UpdateNewVersion {
    private final Context context;
    private final boolean force;
    private final UpdateBean bean;

    public UpdateNewVersion(Context context, boolean force, UpdateBean bean) {
        this.context = context;
        this.force = force;
        this.bean = bean;
    }

    /**
     * Shows the dialog on the main thread. Outside an Activity it is an overlay window, which a
     * device allows only with the SYSTEM_ALERT_WINDOW permission.
     */
    public void update() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::update);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.update_title)
                .setMessage(context.getString(R.string.update_message, bean.getVersion()))
                .setCancelable(!force)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(bean.getDownloadUrl())) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getDownloadUrl()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                });
        if (!force) {
            builder.setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PreferenceUtils.getInstance().putString("update_version",
                            new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                }
            });
        }
        AlertDialog dialog = builder.create();
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.show();
    }
}
