/*
 * Creates an AppRouterTask for AppRouterManager, which then holds it only through the
 * IAppRouterTask interface.
 */
package com.huawei.hms.approuter.resolver.internal;

import android.content.Context;

import com.huawei.hms.approuter.resolver.AppRouterCallback;

/**
 *
 * Factory for app router tasks
 *
 */
public class AppRouterTaskFactory {

    public static final IAppRouterTask getAppRouterTask(Context context, AppRouterCallback callback) {
        return new AppRouterTask(context, callback);
    }
}
