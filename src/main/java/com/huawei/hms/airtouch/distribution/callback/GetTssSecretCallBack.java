/*
 * Callback for a TSS secret fetch: requestSuccess receives the secret info, and requestFail
 * signals that no secret came back.
 */
package com.huawei.hms.airtouch.distribution.callback;

import com.huawei.hms.airtouch.basebusiness.manager.bean.TssSecretInfo;

public interface GetTssSecretCallBack {
    /**
     * 获取成功
     *
     * @param tssSecretInfo tss密钥信息
     */
    void requestSuccess(TssSecretInfo tssSecretInfo);

    /**
     * 获取失败
     */
    void requestFail();
}
