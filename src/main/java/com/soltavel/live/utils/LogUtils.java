/*
 * Logs to Logcat, and to FileLogger when the configured level allows. Every method writes to
 * Logcat at error priority, then passes a one-letter tag (I, D, W or E) to FileLogger if level's
 * ordinal is at least the message's.
 */
package com.soltavel.live.utils;

import android.util.Log;

import java.util.Calendar;

public class LogUtils {
    /**
     * 文件日志级别
     */
    private static LogLevel level = LogLevel.INFO;

    public static void info(String strTag, String strInfo) {
        Log.e(strTag, strInfo);
        if (level.ordinal() >= LogLevel.INFO.ordinal()) {
            FileLogger.write("I", strTag, strInfo, null);
        }
    }

    public static void log(String strTag, String strInfo) {
        info(strTag, strInfo);
    }

    public static void debug(String strTag, String strInfo) {
        Log.e(strTag, strInfo);
        if (level.ordinal() >= LogLevel.DEBUG.ordinal()) {
            FileLogger.write("D", strTag, strInfo, null);
        }
    }

    public static void warn(String strTag, String strInfo) {
        Log.e(strTag, strInfo);
        if (level.ordinal() >= LogLevel.WARN.ordinal()) {
            FileLogger.write("W", strTag, strInfo, null);
        }
    }

    public static void error(String strTag, String strInfo) {
        Log.e(strTag, strInfo);

        if (level.ordinal() >= LogLevel.ERROR.ordinal()) {
            FileLogger.write("E", strTag, strInfo, null);
        }
    }

    public enum LogLevel {
        OFF, ERROR, WARN, DEBUG, INFO
    }

    // 获取到毫秒
    public static String getTimeStamp() {
        long ts = System.currentTimeMillis();

        Log.e("Test",String.valueOf(ts));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts);
        return calendar.get(Calendar.MINUTE) + ":" +
                calendar.get(Calendar.SECOND) + ":" +
                calendar.get(Calendar.MILLISECOND);

    }
}
