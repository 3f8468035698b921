/*
 * Binds the HiAnalytics API descriptor and one shared client builder to the HuaweiApi base, so
 * every instance connects through the same factory.
 */
package com.huawei.hianalytics;

import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;

public class HiAnalyticsApi extends HuaweiApi<ApiOptions> {
    public static ClientBuilder clientBuilder = new ClientBuilder();
  public static final Api<ApiOptions> API = new Api<>("HuaweiHASDK.API");
  public HiAnalyticsApi(Context context, ApiOptions options) {
    super(context, API, options, clientBuilder);
  }
}
