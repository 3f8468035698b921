/*
 * Routes tagged log messages either to a KitLog instance or to android.util.Log, chosen by
 * IS_KIT_APP. On the Kit path, init must first run with a non-null context, because every level
 * method calls the shared kitLog field directly. On the platform path, the tag gets the
 * LOG_MODULE_NAME prefix and carriage returns and newlines become underscores, so "a\nb" is
 * written as "a_b" on one line. The overloads taking isRequireDebug forward to the plain level
 * method when that flag is false, and only when IS_DEBUG is set when it is true.
 */
package com.huawei.hms.airtouch.tool.log;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.airtouch.tool.constant.Contants;
import com.huawei.hms.support.log.KitLog;

/**
 * 日志模块
 *
 */
public final class LogC {
    public static final String LOG_MODULE_NAME = "HwAirTouch";
    public static final Boolean IS_KIT_APP = Contants.IS_KIT_APP;// 是否为Kit开发的APK
    public static final Boolean IS_DEBUG = false;
    public static final Boolean IS_PRODUCT = true;
    public static KitLog kitLog;

    /**
     * 对外提供该接口
     *
     * @param tag  打印的进程标记
     * @param info 打印的信息
     */
    public static void d(String tag, String info) {
        // Debug output is written only when IS_PRODUCT is false or IS_DEBUG is true, on either
        // path.
        if ((!IS_PRODUCT) || IS_DEBUG) {
            if (IS_KIT_APP) {
                kitLog.d(tag, info);
            } else {
                tag = LOG_MODULE_NAME + "_" + tag;
                Log.d(tag, info.replace('\n', '_').replace('\r', '_'));
            }
        }
    }

    public static void e(String tag, String info) {
        if (IS_KIT_APP) {
            kitLog.e(tag, info);
        } else {
            Log.e(LOG_MODULE_NAME + "_" + tag, info.replace('\n', '_').replace('\r', '_'));
        }
    }

    public static void i(String tag, String info) {
        if (IS_KIT_APP) {
            kitLog.i(tag, info);
        } else {
            Log.i(LOG_MODULE_NAME + "_" + tag, info.replace('\n', '_').replace('\r', '_'));
        }
    }

    public synchronized static void init(Context context) {
        if (context != null) {
            // Creates the KitLog once; later calls keep the existing instance, and the
            // synchronized modifier stops two threads from both creating one.
            if (kitLog == null && IS_KIT_APP) {
                kitLog = new KitLog();
                kitLog.init(context, Log.DEBUG, LOG_MODULE_NAME);
            }
        }
    }

    public static void w(String tag, String info) {
        if (IS_KIT_APP) {
            kitLog.w(tag, info);
        } else {
            Log.w(LOG_MODULE_NAME + "_" + tag, info.replace('\n', '_').replace('\r', '_'));
        }
    }

    public static void e(String tag, String info, boolean isRequireDebug) {
        if (!isRequireDebug || IS_DEBUG) {
            e(tag, info);
        }
    }

    public static void i(String tag, String info, boolean isRequireDebug) {
        if (!isRequireDebug || IS_DEBUG) {
            i(tag, info);
        }
    }

    public static void w(String tag, String info, boolean isRequireDebug) {
        if (!isRequireDebug || IS_DEBUG) {
            w(tag, info);
        }
    }
}
