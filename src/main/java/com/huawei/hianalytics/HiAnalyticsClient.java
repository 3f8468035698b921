/*
 * Binds the analytics API to the host service's client base class, passing the context, settings
 * and both connection listeners straight to the superclass without adding any behavior.
 */
package com.huawei.hianalytics;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

/**
 * Client of the host service for the analytics API.
 */
public class HiAnalyticsClient extends HmsClient {
    public HiAnalyticsClient(Context context, ClientSettings settings, BaseHmsClient.OnConnectionFailedListener failedListener,
        BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        super(context, settings, failedListener, connectionCallbacks);
    }
}
