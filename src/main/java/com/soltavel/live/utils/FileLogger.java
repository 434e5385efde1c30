package com.soltavel.live.utils;

import android.content.Context;
import android.util.Log;

import com.soltavel.live.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to files/log.txt of the app. Before AppManager.initialize nothing is written.
 */
public class FileLogger {
    public static final String FILE_NAME = "log.txt";

    /**
     * Writes "yyyy-MM-dd HH:mm:ss.SSS level/tag: msg", followed by the stack trace of tr if given.
     */
    public static synchronized void write(String level, String tag, String msg, Throwable tr) {
        Context context = AppManager.getAppContext();
        if (context == null) {
            return;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + level + "/" + tag + ": " + msg + "\n" + (tr == null ? "" : Log.getStackTraceString(tr));
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), FILE_NAME), true),
                StandardCharsets.UTF_8)) {
            out.write(line);
        } catch (IOException e) {
            Log.e("FileLogger", "write failed", e);
        }
    }
}
