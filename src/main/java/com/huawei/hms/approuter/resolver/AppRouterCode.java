/*
 * Error codes carried under the KEY_ERROR_CODE extra of Intents given to AppRouterCallback. Codes
 * 1 to 7 each mark one failure point in the request path. CODE_FAILED is the default when reading
 * the extra back.
 */
package com.huawei.hms.approuter.resolver;

/**
 *
 * Return code provider.
 *
 */
public class AppRouterCode {
    public static final String KEY_ERROR_CODE = "error_code";

    public static final int CODE_OK = 0;

    public static final int CODE_FAILED = -1;

    public static final int PUB_GET_ROUTER_INTENT_FAILED = 1;

    public static final int PUB_GET_ROUTER_INTENT_NULL = 2;

    public static final int PUB_APP_ROUTER_CONTEXT_NULL = 3;

    public static final int PUB_APP_ROUTER_CONNECTION_ERROR = 4;

    public static final int PUB_APP_ROUTER_CLIENT_NULL = 5;

    public static final int PUB_GET_ROUTER_INTENT_TIMEOUT = 6;

    public static final int PUB_GET_ROUTER_TASK_FAILED = 7;
}
