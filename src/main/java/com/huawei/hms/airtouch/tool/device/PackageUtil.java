/*
 * Both public getters run the same lookup of the running app's own package through getPackageInfo
 * and differ only in which field they return. Any NameNotFoundException is logged and turned into
 * null, which each getter maps to its default.
 */
package com.huawei.hms.airtouch.tool.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.hms.airtouch.tool.log.LogC;

/**
 * Version of the kit's own package. A package the manager cannot find gives "" and 0.
 */
public final class PackageUtil {
    public static final String TAG = "PackageUtil";

    public static String getAppVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 requests no extra sections, which is enough for versionName and versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogC.e(TAG, "getPackageInfo NameNotFoundException", false);
            return null;
        }
    }
}
