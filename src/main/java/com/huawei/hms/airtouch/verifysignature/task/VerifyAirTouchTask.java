/*
 * Builds the HTTP body for a signature-verification request and turns the server's reply into a
 * VerifyAirTouchResponse whose return code tells callers the outcome. It does this by overriding
 * HttpConnTask hooks: prepareRequestStr, readSuccessResponse and readErrorResponse.
 */
package com.huawei.hms.airtouch.verifysignature.task;

import android.content.Context;

import com.huawei.hms.airtouch.basebusiness.report.AirTouchTracker;
import com.huawei.hms.airtouch.network.HttpConnTask;
import com.huawei.hms.airtouch.network.server.response.BaseResponse;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.JSONHelper;
import com.huawei.hms.airtouch.verifysignature.request.VerifyAirTouchRequest;
import com.huawei.hms.airtouch.verifysignature.response.VerifyAirTouchResponse;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * delegate to verify signature by net request
 */
public class VerifyAirTouchTask extends HttpConnTask<VerifyAirTouchResponse, VerifyAirTouchRequest> {
    public static final String TAG = "VerifyAirTouchTask";

    public VerifyAirTouchTask(Context context, String urlStr, Map<String, String> headMap) {
        super(context, urlStr, headMap);
    }

    /**
     * @param request request
     * @return request string
     */
    @Override
    public String prepareRequestStr(VerifyAirTouchRequest request) {
        // The request builds its JSON payload using the task's context, and that payload is sent
        // as a string.
        return request.createRequestData(mContext).toString();
    }

    /**
     * Builds a response carrying the HTTP error code.
     *
     * @param respCode respCode
     * @return VerifyAirTouchResponse
     */
    @Override
    public VerifyAirTouchResponse readErrorResponse(int respCode) {
        LogC.i(TAG, "response code is " + respCode);
        VerifyAirTouchResponse response = new VerifyAirTouchResponse();
        // The HTTP status, for example 500, becomes the return code, so callers read HTTP failures
        // and server codes from the same field.
        response.setReturnCode(respCode);
        return response;
    }

    /**
     * @param json json
     * @return VerifyAirTouchResponse
     */
    @Override
    public VerifyAirTouchResponse readSuccessResponse(String json) {
        VerifyAirTouchResponse respObj = new VerifyAirTouchResponse();
        if (json == null) {
            // A missing body gives -1, which is kept apart from the code used for unparsable JSON.
            respObj.setReturnCode(-1);
            return respObj;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            int retCode = JSONHelper.getIntValue(jsonObject, "returnCode");
            respObj.setReturnCode(retCode);
            setErrorInfo(json, respObj);
            // Only failed codes send the full raw reply to the tracker; successful replies are not
            // logged there.
            if (retCode != BaseResponse.RESPONSE_CODE_SUCCESS) {
                AirTouchTracker.getInstance().onLogEvent(TAG, json);
            }
        } catch (JSONException e) {
            LogC.e(TAG, "readSuccessResponse, JSONException");
            // Any JSONException, including one thrown after the return code was already set,
            // overwrites it with RESPONSE_CODE_OTHER_ERRORS.
            respObj.setReturnCode(BaseResponse.RESPONSE_CODE_OTHER_ERRORS);
        }
        return respObj;
    }
}
