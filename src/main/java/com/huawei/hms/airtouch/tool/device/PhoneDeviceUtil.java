package com.huawei.hms.airtouch.tool.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Device facts sent with requests and reports.
 */
public final class PhoneDeviceUtil {
    public static final String PREFERENCES_NAME = "airtouch_device";
    public static final String KEY_UDID = "udid";
    public static final SecureRandom RANDOM = new SecureRandom();

    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * A string of length random decimal digits, e.g. 16 gives "0381725564019283".
     */
    public static String getNumUUID(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM.nextInt(10));
        }
        return builder.toString();
    }

    /**
     * A random UUID made on first use and kept in the app's preferences, so it stays the same
     * for this install.
     */
    public static synchronized String getUDID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String udid = preferences.getString(KEY_UDID, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UDID, udid).apply();
        }
        return udid;
    }

    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }
}
