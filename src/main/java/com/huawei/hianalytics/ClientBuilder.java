/*
 * Factory the HMS client framework calls to create the HiAnalytics connection client, handing it
 * the context, settings and both connection listeners unchanged.
 */
package com.huawei.hianalytics;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public class ClientBuilder extends AbstractClientBuilder
{
    @Override
    public AnyClient buildClient( Context context, ClientSettings settings, BaseHmsClient.OnConnectionFailedListener failedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks )
    {
        // Builds a new client on each call; none is cached.
        return new HiAnalyticsClient( context, settings, failedListener, connectionCallbacks );
    }
}
