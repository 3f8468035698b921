/*
 * One call starts a request whose result reaches the task's callback.
 */
package com.huawei.hms.approuter.resolver.internal;

import android.content.Intent;

/**
 * APP Router Task
 *
 */
public interface IAppRouterTask {
    void getRouterIntent(Intent payload, long timeoutMillis);
}
