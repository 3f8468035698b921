// Stand-in for the core service's module life cycle callback: the core service calls it when it loads and unloads a kit module.
package com.huawei.hms.support.api;

import android.content.Context;

public interface KmsModuleLifecycleCallback {
    void onCreated(Context context);

    void onDestroyed(Context context);
}
