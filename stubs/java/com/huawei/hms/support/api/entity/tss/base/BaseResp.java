// Stand-in for the credential service's response base: a result code and, on failure, its reason.
package com.huawei.hms.support.api.entity.tss.base;

public class BaseResp {
    public int rtnCode;

    public String errorReason;

    public int getRtnCode() {
        return rtnCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
