package com.huawei.hms.airtouch.basebusiness.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.runtimekit.container.kitsdk.KitActivity;

import unnamed.ActivityLauncher;

/**
 * 异常捕获类
 *
 */
public class SafeStartActivityUtil {
    public static final String TAG = "CommonBase:SafeStartActivityUtil";

    /**
     * context跳转
     *
     * @param context context
     * @param intent intent
     */
    public static void startActivity(Context context, Intent intent) {
        startActivity(context, intent, null, null);
    }

    /**
     * startActivityForResult
     *
     * @param activity activity
     * @param intent intent
     * @param requestCode requestCode
     */
    public static void startActivityForResult(KitActivity activity, Intent intent, int requestCode) {
        startActivityForResult(activity, intent, requestCode, null, null);
    }

    /**
     * startActivity
     *
     * @param context context
     * @param intent intent
     * @param tag tag
     */
    public static void startActivity(Context context, Intent intent, String tag) {
        startActivity(context, intent, null, tag);
    }

    /**
     * startActivityForResult
     *
     * @param activity activity
     * @param intent intent
     * @param requestCode requestCode
     * @param tag tag
     */
    public static void startActivityForResult(KitActivity activity, Intent intent, int requestCode, String tag) {
        startActivityForResult(activity, intent, requestCode, null, tag);
    }

    /**
     * startActivity
     *
     * @param context context
     * @param intent intent
     * @param bundle bundle
     */
    public static void startActivity(Context context, Intent intent, Bundle bundle) {
        startActivity(context, intent, bundle, null);
    }

    /**
     * startActivityForResult
     *
     * @param activity activity
     * @param intent intent
     * @param requestCode requestCode
     * @param bundle bundle
     */
    public static void startActivityForResult(KitActivity activity, Intent intent, int requestCode, Bundle bundle) {
        startActivityForResult(activity, intent, requestCode, bundle, null);
    }

    /**
     * context跳转
     *
     * @param context context
     * @param intent intent
     * @param bundle bundle
     * @param tag tag
     */
    public static void startActivity(Context context, Intent intent, Bundle bundle, String tag) {
        if (context == null) {
            LogC.e(TAG, "startActivity context ==  null .", false);
            return;
        }

        if (intent == null) {
            LogC.e(TAG, "startActivity intent ==  null .", false);
            return;
        }

        try {
            if (!(context instanceof KitActivity)) {
                LogC.i(TAG, "context is not Activity", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ActivityLauncher.startActivity(context, intent, bundle);
        } catch (RuntimeException e) {
            if (!TextUtils.isEmpty(tag)) {
                LogC.e(TAG, "startActivity err tag:" + tag, false);
            }
            LogC.e(TAG, "startActivity RuntimeException.", false);
        }
    }

    /**
     * startActivityForResult
     *
     * @param activity activity
     * @param intent intent
     * @param requestCode requestCode
     * @param bundle bundle
     * @param tag tag
     */
    public static void startActivityForResult(KitActivity activity, Intent intent, int requestCode, Bundle bundle,
        String tag) {
        if (activity == null) {
            LogC.e(TAG, "startActivityForResult activity ==  null .", false);
            return;
        }

        if (intent == null) {
            LogC.e(TAG, "startActivityForResult intent ==  null .", false);
            return;
        }

        try {
            ActivityLauncher.startActivityForResult(activity, intent, requestCode, bundle);
        } catch (RuntimeException e) {
            if (!TextUtils.isEmpty(tag)) {
                LogC.e(TAG, "startActivityForResult err tag:" + tag, false);
            }
            LogC.e(TAG, "startActivityForResult RuntimeException", false);
        }
    }

    /**
     * activity跳转
     *
     * @param activity activity
     * @param intent intent
     */
    public static void startActivity(KitActivity activity, Intent intent) {
        startActivity(activity, intent, null, null);
    }

    /**
     * startActivity
     *
     * @param activity activity
     * @param intent intent
     * @param tag tag
     */
    public static void startActivity(KitActivity activity, Intent intent, String tag) {
        startActivity(activity, intent, null, tag);
    }

    /**
     * startActivity
     *
     * @param activity activity
     * @param intent intent
     * @param bundle bundle
     */
    public static void startActivity(KitActivity activity, Intent intent, Bundle bundle) {
        startActivity(activity, intent, bundle, null);
    }

    /**
     * activity跳转
     *
     * @param activity activity
     * @param intent intent
     * @param bundle bundle
     * @param tag tag
     */
    public static void startActivity(KitActivity activity, Intent intent, Bundle bundle, String tag) {
        if (activity == null) {
            LogC.e(TAG, "startActivity activity ==  null .", false);
            return;
        }

        if (intent == null) {
            LogC.e(TAG, "startActivity intent ==  null .", false);
            return;
        }

        try {
            ActivityLauncher.startActivity(activity, intent, bundle);
        } catch (RuntimeException e) {
            if (!TextUtils.isEmpty(tag)) {
                LogC.e(TAG, "startActivity err tag:" + tag, false);
            }
            LogC.e(TAG, "startActivity RuntimeException.", false);
        }
    }
}
