// Stand-in for the analytics SDK's logger: writes to android.util.Log.
package com.huawei.hianalytics.core.log;

import android.util.Log;

import java.util.Locale;

public class HiLog {
    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    /**
     * The "s" logs may carry sensitive values; here they go to the same log.
     */
    public static void si(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void sw(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        // A message without arguments is not a format: it may hold a plain '%'.
        return args.length == 0 ? msg : String.format(Locale.ROOT, msg, args);
    }
}
