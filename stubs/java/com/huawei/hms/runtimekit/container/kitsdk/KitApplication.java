// Stand-in for the kit container's application base class: it hands its context to the core application.
package com.huawei.hms.runtimekit.container.kitsdk;

import android.app.Application;

import com.huawei.hms.app.CoreApplication;

public class KitApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CoreApplication.setCoreBaseContext(getBaseContext());
    }
}
