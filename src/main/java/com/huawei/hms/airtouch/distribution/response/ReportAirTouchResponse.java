/*
 * Adds no fields; reportAirTouch reads only the inherited return code to decide success.
 */
package com.huawei.hms.airtouch.distribution.response;

import com.huawei.hms.airtouch.network.server.response.BaseResponse;

/**
 * 上报结果响应
 */
public class ReportAirTouchResponse extends BaseResponse {
    public static final String TAG = "ReportAirTouchResponse";
}
