package com.huawei.hms.approuter.resolver.internal;

import android.content.Intent;

/**
 *
 * APP Router out bean
 *
 */
public class AppRouterOutBean {
    /**
     * intent holds the result or only an error_code extra.
     */
    public AppRouterOutBean(Intent intent){
        this.intent = intent;
    }

    /**Application routing information.*/
    public Intent intent;

    /**special information for others*/
    public String body;
}
