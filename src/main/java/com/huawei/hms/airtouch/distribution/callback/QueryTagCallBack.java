package com.huawei.hms.airtouch.distribution.callback;

import com.huawei.hms.airtouch.distribution.response.QueryTagAirTouchResponse;

/**
 * 标签查询回调
 *
 */
public interface QueryTagCallBack {
    /**
     * 标签查询成功
     *
     * @param  response 服务端响应
     */
    void queryTagSuccess(QueryTagAirTouchResponse response);

    /**
     * 标签查询失败
     */
    void queryTagFail();
}
