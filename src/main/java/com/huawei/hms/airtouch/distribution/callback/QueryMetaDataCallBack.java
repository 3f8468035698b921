package com.huawei.hms.airtouch.distribution.callback;

import android.content.pm.PackageInfo;

/**
 * 获取metadata回调
 *
 */
public interface QueryMetaDataCallBack {

    /**
     * 查询成功
     *
     * @param packageInfo 包信息
     */
    void querySuccess(PackageInfo packageInfo);

    /**
     * 查询失败
     */
    void queryFail();
}
