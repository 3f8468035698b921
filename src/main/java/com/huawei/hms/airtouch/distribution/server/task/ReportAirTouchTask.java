/*
 * Sends an AirTouch report and reads back only a result code. prepareRequestStr serialises the
 * request, and readSuccessResponse parses the return code and error info. A non-success code is
 * logged to AirTouchTracker under REPORT_TAG rather than TAG. No other payload is read from the
 * reply.
 */
package com.huawei.hms.airtouch.distribution.server.task;

import android.content.Context;

import com.huawei.hms.airtouch.basebusiness.report.AirTouchTracker;
import com.huawei.hms.airtouch.distribution.request.ReportAirTouchRequest;
import com.huawei.hms.airtouch.distribution.response.ReportAirTouchResponse;
import com.huawei.hms.airtouch.network.HttpConnTask;
import com.huawei.hms.airtouch.network.server.response.BaseResponse;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.JSONHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report AirTouch task
 *
 */
public class ReportAirTouchTask extends HttpConnTask<ReportAirTouchResponse, ReportAirTouchRequest> {
    public static final String TAG = "ReportAirTouchTask";

    // event tag sent to the tracker when the server returns a non-zero code
    public static final String REPORT_TAG = "airtouch_17001";
    public ReportAirTouchTask(Context context, String url, Map<String, String> headers) {
        super(context, url, headers);
    }

    /**
     * prepare request string.
     * @param request request
     * @return the request string.
     */
    @Override
    public String prepareRequestStr(ReportAirTouchRequest request) {
        return request.createRequestData(mContext).toString();
    }

    /**
     * read error response.
     * @param returnCode returnCode
     * @return ReportAirTouchResponse
     */
    @Override
    public ReportAirTouchResponse readErrorResponse(int returnCode) {
        // The HTTP error code is only logged and stored; no tracker event is sent for it.
        LogC.i(TAG, "readErrorResponse errorCode is " + returnCode, false);
        ReportAirTouchResponse response = new ReportAirTouchResponse();
        response.setReturnCode(returnCode);
        return response;
    }
    /**
     * read success response
     *
     * @param resEntityBody resEntityBody
     * @return ReportAirTouchResponse
     */
    @Override
    public ReportAirTouchResponse readSuccessResponse(String resEntityBody) {
        ReportAirTouchResponse response = new ReportAirTouchResponse();
        if (resEntityBody == null) {
            // A null body becomes return code -1.
            response.setReturnCode(-1);
            return response;
        }
        try {
            JSONObject resultJson = new JSONObject(resEntityBody);
            int returnCode = JSONHelper.getIntValue(resultJson, "returnCode");
            response.setReturnCode(returnCode);
            setErrorInfo(resEntityBody, response);
            if (returnCode != BaseResponse.RESPONSE_CODE_SUCCESS) {
                // Unlike the query tasks, the method does not return early here; with nothing more
                // to parse, it falls through to the same return.
                AirTouchTracker.getInstance().onLogEvent(REPORT_TAG, resEntityBody);
            }
        } catch (JSONException e) {
            LogC.e(TAG, "readSuccessResponse, JSONException");
            // Malformed JSON replaces any parsed code with RESPONSE_CODE_OTHER_ERRORS.
            response.setReturnCode(BaseResponse.RESPONSE_CODE_OTHER_ERRORS);
        }
        return response;
    }
}
