package com.huawei.hms.airtouch.verifysignature.callback;

import com.huawei.hms.airtouch.verifysignature.response.VerifyAirTouchResponse;

/**
 * define callback functions
 *
 */
public interface VerifySignCallBack {

    /**
     * query tag success
     *
     * @param response
     *            query tag response info
     */
    void queryTagSuccess(VerifyAirTouchResponse response);

    /**
     * query tag fail
     *
     */
    void queryTagFail();
}
