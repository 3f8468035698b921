package com.huawei.hms.airtouch.distribution.callback;

import com.huawei.hms.airtouch.distribution.response.QueryAirTouchResponse;

/**
 * 查询结果回调
 *
 */
public interface QueryResponseCallBack {
    /**
     * 返回查询到的结果
     *
     * @param response 服务端响应
     */
    void queryAirTouchSuccess(QueryAirTouchResponse response);

    /**
     * 查询结果失败
     */
    void queryAirTouchFail();

}
