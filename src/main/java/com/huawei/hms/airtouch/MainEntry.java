/*
 * Module lifecycle callback that initializes LogC with the given context on creation and does
 * nothing on destruction.
 */
package com.huawei.hms.airtouch;

import android.content.Context;

import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.support.api.KmsModuleLifecycleCallback;

/**
 * Entry class of Airtouch module
 */
public class MainEntry implements KmsModuleLifecycleCallback {
    @Override
    public void onCreated(Context context) {
        LogC.init(context);
    }

    @Override
    public void onDestroyed(Context context) {
    }
}
