package com.huawei.hms.approuter.resolver.internal;

import android.content.Intent;

import com.huawei.hms.common.HuaweiApiInterface;

import unnamed.ApiTask;

/**
 * App router client to get resolver info.
 *
 */
public interface AppRouterClient extends HuaweiApiInterface {

    /**
     * Receives the raw response JSON, on both service success and service error.
     */
    public static interface Callback {
        public void notify(String response);
    }

    /**
     * Get resolver intent
     * @param payload on others, intent can be special information.
     * @return task whose result is an AppRouterOutBean
     */
    public ApiTask<AppRouterOutBean> getIntent(Intent payload);
}
