/*
 * Decides whether the device has a usable network. isNetworkConnected first fetches the active
 * NetworkInfo, which is null without a context, a ConnectivityManager or the ACCESS_NETWORK_STATE
 * permission. On API 23 and later it adds a capability check on the active network. A false answer
 * therefore covers both no connection and no permission to look.
 */
package com.huawei.hms.airtouch.tool.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.huawei.hms.airtouch.tool.log.LogC;

public final class NetworkUtil {
    public static final String TAG = "NetworkUtil";
    public static final int ANDROID_M_CODE = 23;

    /**
     * Returns false only when the active network reports capabilities lacking both VALIDATED and
     * INTERNET. A missing manager or null capabilities count as usable, and so does a network with
     * INTERNET that is not yet VALIDATED.
     */
    public static boolean externCheckAboveSdkVersionM(Context ctx) {
        ConnectivityManager connMgr =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkCapabilities cap = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());

            if (cap != null && !cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    LogC.i(TAG, "only has NET_CAPABILITY_INTERNET");
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }

        // Runtime permission checks exist only from API 23 (M); earlier releases grant the
        // permission at install time.
        if (Build.VERSION.SDK_INT >= ANDROID_M_CODE
                && context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        // The instanceof test gives null instead of a ClassCastException if the service is not a
        // ConnectivityManager.
        ConnectivityManager cm = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                instanceof ConnectivityManager
                ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        if (cm != null) {
            return cm.getActiveNetworkInfo();
        }
        return null;
    }

    public static boolean isNetworkConnected(Context ctx) {
        NetworkInfo info = getActiveNetworkInfo(ctx);
        if (info == null || !info.isConnected()) {
            return false;
        } else if (Build.VERSION.SDK_INT >= ANDROID_M_CODE) {
            // externCheckAboveSdkVersionM calls getActiveNetwork, which exists only from API 23,
            // so this branch guards it.
            return externCheckAboveSdkVersionM(ctx);
        } else {
            return true;
        }
    }
}
