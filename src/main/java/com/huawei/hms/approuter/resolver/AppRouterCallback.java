package com.huawei.hms.approuter.resolver;

import android.content.Intent;

/**
 *
 * Our application will provide the callback to get resolver information.
 *
 */
public interface AppRouterCallback {
    /**
     *
     * Return the value of resolver intent information. intent value maybe null if any exception happens.
     * Status : AppRouterCode.CODE_OK / AppRouterCode.CODE_FAILED
     *
     * @param intent resolver information
     */
    public void callBack(Intent intent);
}
