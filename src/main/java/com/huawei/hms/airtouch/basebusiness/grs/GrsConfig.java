/*
 * Resolves service base URLs synchronously through the GrsUrlsManager instance for the given
 * context, each looked up by a fixed service name and key.
 */
package com.huawei.hms.airtouch.basebusiness.grs;

import android.content.Context;

import com.huawei.hms.airtouch.basebusiness.grs.local.GrsUrlsManager;

import unnamed.SqlStatementHelper;

/**
 * grs
 */
public class GrsConfig {

    /**
     * TOKEN
     */
    public static String getAccessTokenUrl(Context context) {
        GrsUrlsManager urlsManager = GrsUrlsManager.getInstance(context);
        return urlsManager.getGrsUrlSync("com.huawei.cloud.hms.token",
                "ROOT");
    }

    /**
     * AIRTOUCH
     */
    public static String getAirTouchUrl(Context context) {
        GrsUrlsManager urlsManager = GrsUrlsManager.getInstance(context);
        String airtouchUrl = urlsManager.getGrsUrlSync("com.huawei.cloud.hms.airTouchService",
                "AIRTOUCH");
        // Joins the resolved base with a fixed versioned path, so callers receive the endpoint
        // root rather than the bare host URL.
        return SqlStatementHelper.concat(airtouchUrl, "/WiseCloudAirTouchCoreService/v1");
    }

    /**
     * Hianalytics
     */
    public static String getHianalyticsUrl(Context context) {
        GrsUrlsManager urlsManager = GrsUrlsManager.getInstance(context);
        return urlsManager.getGrsUrlSync("com.huawei.cloud.hianalytics.aspg",
                "ROOT");
    }
}
