package com.huawei.hms.airtouch.checkwhitelist.callback;

import com.huawei.hms.airtouch.checkwhitelist.server.response.QueryTrustAndBlockResponse;

/**
 * CheckResponseCallBack
 *
 */
public interface CheckResponseCallBack {
    /** 查询成功 */
    void checkSuccess(QueryTrustAndBlockResponse response);

    /** 查询失败 */
    void checkFail();
}
