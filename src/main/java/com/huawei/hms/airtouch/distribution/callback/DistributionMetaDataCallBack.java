package com.huawei.hms.airtouch.distribution.callback;

/**
 * 隐式跳转回调
 *
 */
public interface DistributionMetaDataCallBack {

    /**
     * 跳转失败
     */
    void distributionFail();

    /**
     * 跳转成功
     */
    void distributionSuccess();
}
