package com.huawei.hms.approuter.resolver;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.approuter.resolver.internal.AppRouterTaskFactory;
import com.huawei.hms.approuter.resolver.internal.IAppRouterTask;

/**
 *
 * APP router manager to get the resolver router information, the intent is returned through the callback
 *
 */

public class AppRouterManager {

    public IAppRouterTask installTask;

    /**
     * Default wait in milliseconds before a pending request is reported as
     * PUB_GET_ROUTER_INTENT_TIMEOUT.
     */
    public final static long DEFAULT_TIMEOUT = 800;//ms

    /**
     *
     * @param context the caller's context
     * @param callback to return the resolver information
     */
    public AppRouterManager(Context context, AppRouterCallback callback) {
        installTask = AppRouterTaskFactory.getAppRouterTask(context, callback);
    }

    /**
     *
     * Get the intent from resolver
     *
     * @param routerIntent Router intent, can be the original manifest/implicit intent or special intent.
     */
    public void getRouterResolverIntent(Intent routerIntent) {
        getRouterResolverIntent(routerIntent, DEFAULT_TIMEOUT);
    }

    /**
     *
     * Get the intent from resolver
     *
     * @param routerIntent Router intent, can be the original manifest/implicit intent or special intent.
     * @param timeoutMillis Timeout value in millseconds.
     */
    public void getRouterResolverIntent(Intent routerIntent, long timeoutMillis){
        // The result arrives only through the constructor's callback. From the main thread the
        // wait runs on a worker thread; from any other thread this call blocks for up to
        // timeoutMillis.
        installTask.getRouterIntent(routerIntent, timeoutMillis);
    }
}
