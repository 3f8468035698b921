// Stand-in for the route service SDK (GRS): there is no route server here, so lookups find no route and the kit uses its local route config.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public class GrsApi {
    /**
     * The query info of the last init.
     */
    public static GrsBaseInfo grsBaseInfo;

    public static void grsSdkInit(Context context, GrsBaseInfo baseInfo) {
        grsBaseInfo = baseInfo;
    }

    /**
     * The address of a service's key, "" when no route server answers (always, here).
     */
    public static String synGetGrsUrl(String serviceName, String key) {
        return "";
    }
}
