package com.huawei.hms.airtouch.verifysignature.response;

import com.huawei.hms.airtouch.network.server.response.BaseResponse;

/**
 * Verify response; it adds only a log tag to BaseResponse, whose return code VerifyAirTouchServer
 * checks.
 */
public class VerifyAirTouchResponse extends BaseResponse {

    public static final String TAG = "ReportAirTouchResponse";

}
