/*
 * Answer to a tag query: an SpExtendParam on top of BaseResponse's return code. DistributionServer
 * hands it to QueryTagCallBack only when that code is the success code.
 */
package com.huawei.hms.airtouch.distribution.response;

import com.huawei.hms.airtouch.distribution.bean.SpExtendParam;
import com.huawei.hms.airtouch.network.server.response.BaseResponse;

/**
 * query tag airtouch response
 */
public class QueryTagAirTouchResponse extends BaseResponse {
    public static final String TAG = "ReportAirTouchResponse";

    /**
     * May be null; nothing here sets a default.
     */
    public SpExtendParam spExtendParam;

    /**
     * getSpExtendParam
     *
     * @return spExtendParam
     */
    public SpExtendParam getSpExtendParam() {
        return spExtendParam;
    }

    /**
     * setSpExtendParam
     *
     * @param spExtendParamVal spExtendParam
     */
    public void setSpExtendParam(SpExtendParam spExtendParamVal) {
        this.spExtendParam = spExtendParamVal;
    }
}
