/*
 * Process-wide uncaught exception hook: init installs the singleton as the default handler and
 * remembers the handler it replaced, and each crash is passed on to that handler or, if there was
 * none, ends the process.
 */
package com.soltavel.live.utils;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    private static CrashHandler instance = new CrashHandler();

    /**
     * Whatever handler was installed before init; null when there was none.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context appContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Keeps only the application context, not the activity or service passed in.
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A second init (the app started again in the same process) must not chain to itself.
        if (previous != this) {
            defaultHandler = previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        appContext = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
