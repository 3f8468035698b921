package com.huawei.hms.airtouch.distribution.callback;

import com.huawei.hms.airtouch.distribution.response.ReportAirTouchResponse;

/**
 * 上报回调
 *
 */
public interface ReportAirTouchCallBack {
    /**
     * 上报成功
     *
     * @param reportAirTouchResponse 服务端响应
     */
    void reportSuccess(ReportAirTouchResponse reportAirTouchResponse);

    /**
     * 上报失败
     */
    void reportFail();
}
