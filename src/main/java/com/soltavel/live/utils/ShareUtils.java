package com.soltavel.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares to WeChat (the caller checks that it is installed): ShareUtils.with(context).share(...).
 */
public class ShareUtils {
    /** The one share type: a WeChat chat. */
    public static final int SHARE_TYPE = 1;

    private final Context context;

    private ShareUtils(Context context) {
        this.context = context;
    }

    public static ShareUtils with(Context context) {
        return new ShareUtils(context);
    }

    /**
     * Sends title and text to WeChat; thumb, if given, goes along as a PNG image stream. type is
     * SHARE_TYPE, the only one.
     */
    public void share(String title, String text, int type, Bitmap thumb) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain")
                .putExtra(Intent.EXTRA_TITLE, title).putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
        if (thumb != null) {
            File file = new File(context.getCacheDir(), "share_thumb.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
                Uri uri = FileProvider.getUriForFile(context, "com.soltavel.mouse.fileprovider", file);
                intent.setType("image/png").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IOException e) {
                LogUtils.error("ShareUtils", "thumb not written: " + e);
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
