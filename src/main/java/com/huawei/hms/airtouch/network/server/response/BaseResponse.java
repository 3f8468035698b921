/*
 * Holds a response's numeric return code and an optional ErrorInfo, plus constants for known
 * codes. getErrorInfoStr returns the error's toString text, or null when no ErrorInfo is set.
 */
package com.huawei.hms.airtouch.network.server.response;

import com.huawei.hms.airtouch.network.bean.ErrorInfo;

public class BaseResponse {

    /**
     * Description paired with RESULT_CODE_INVALID_PARAM for failures found by a client-side check;
     * its -1 is distinct from RESPONSE_CODE_OTHER_ERRORS (-99).
     */
    public static final String RESULT_DESC_INVALID_PARAM = "client check, invalid param";

    public static final int RESULT_CODE_INVALID_PARAM = -1;

    /**
     * 正确
     */
    public static final int RESPONSE_CODE_SUCCESS = 0;

    /**
     * AK异常
     */
    public static final int RESPONSE_CODE_TSS_AK_EXCEPTION = 7;

    /**
     * 错误码100,不存在
     */
    public static final int RESPONSE_CODE_IS_NOT_EXIST = 100;

    /**
     * 其他错误码
     */
    public static final int RESPONSE_CODE_OTHER_ERRORS = -99;

    public ErrorInfo errorInfo;

    /**
     * Defaults to 0 until setReturnCode is called, and 0 equals RESPONSE_CODE_SUCCESS, so an unset
     * code reads as success.
     */
    public int returnCode;

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public String getErrorInfoStr() {
        if (errorInfo == null) {
            return null;
        }
        return errorInfo.toString();
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setReturnCode(int code) {
        this.returnCode = code;
    }
}
