// Stand-in for the core service's application: holds the base context that the kit application hands it.
package com.huawei.hms.app;

import android.content.Context;

public class CoreApplication {
    public static Context coreBaseContext;

    public static void setCoreBaseContext(Context context) {
        coreBaseContext = context;
    }

    public static Context getCoreBaseContext() {
        return coreBaseContext;
    }
}
