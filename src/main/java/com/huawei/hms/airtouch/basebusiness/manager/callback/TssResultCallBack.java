package com.huawei.hms.airtouch.basebusiness.manager.callback;

import com.huawei.hms.airtouch.basebusiness.manager.bean.TssSecretInfo;

/**
 * tss 返回结果的回调
 *
 */
public interface TssResultCallBack {

    /**
     * 成功
     *
     * @param tssSecretInfo 安全密钥
     */
    void success(TssSecretInfo tssSecretInfo);

    /**
     * 失败
     */
    void fail();

    /**
     * 失败,需要重试
     */
    void retry();
}
