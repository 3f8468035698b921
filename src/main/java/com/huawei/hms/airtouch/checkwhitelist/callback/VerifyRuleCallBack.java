package com.huawei.hms.airtouch.checkwhitelist.callback;

/**
 * VerifyRuleCallBack
 *
 */
public interface VerifyRuleCallBack {
    /** 未命中黑名单规则 */
    void verifySuccess();

    /** 命中黑名单规则 */
    void verifyFail();
}
