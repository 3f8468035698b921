/*
 * Abstract base that adds shared error codes to the process-trace base class. The three negative
 * codes are local network or argument failures, apart from the large service token code.
 */
package com.huawei.hms.airtouch.network.restclienthttp;

import com.huawei.hms.airtouch.network.base.BaseProcessTrace;

public abstract class BaseHttpParams extends BaseProcessTrace {

    // 没有网络
    public static final int ERROR_CODE_NO_NETWORK = -1;

    // 连接不上服务器
    public static final int ERROR_CODE_CONNECTION_FAILED = -2;

    // 错误的参数
    public static final int ERROR_CODE_PARAMS_ERROR = -3;

    // 授权SERVICE返回TOKEN为空，错误码
    public static final int AUTH_SERVICE_TOKEN_ERROR = 1048832;
}
