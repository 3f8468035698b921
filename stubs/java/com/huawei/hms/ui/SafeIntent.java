// Stand-in for the HMS UI library's SafeIntent: an Intent whose extra reads never throw.
package com.huawei.hms.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

/**
 * A copy of an intent. An extra that cannot be read (a bad or foreign parcel, a wrong type)
 * gives the default instead of an exception.
 */
public class SafeIntent extends Intent {
    public static final String TAG = "SafeIntent";

    public SafeIntent(Intent intent) {
        super(intent);
    }

    @Override
    public int getIntExtra(String name, int defaultValue) {
        try {
            return super.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            Log.w(TAG, "getIntExtra " + name + " failed: " + e.getMessage());
            return defaultValue;
        }
    }

    @Override
    public <T extends Parcelable> T getParcelableExtra(String name) {
        try {
            return super.getParcelableExtra(name);
        } catch (RuntimeException e) {
            Log.w(TAG, "getParcelableExtra " + name + " failed: " + e.getMessage());
            return null;
        }
    }
}
