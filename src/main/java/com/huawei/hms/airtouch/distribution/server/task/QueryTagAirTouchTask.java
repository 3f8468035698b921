/*
 * Sends the tag AirTouch query and converts its JSON reply into a QueryTagAirTouchResponse through
 * the same three HttpConnTask hooks as the other query task. A successful reply must carry an
 * spExtendParam object, whose three string fields are copied into an SpExtendParam attached to the
 * response. A failure code stops parsing and sends the raw body to AirTouchTracker.
 */
package com.huawei.hms.airtouch.distribution.server.task;

import android.content.Context;

import com.huawei.hms.airtouch.basebusiness.report.AirTouchTracker;
import com.huawei.hms.airtouch.distribution.bean.SpExtendParam;
import com.huawei.hms.airtouch.distribution.request.QueryTagAirTouchRequest;
import com.huawei.hms.airtouch.distribution.response.QueryTagAirTouchResponse;
import com.huawei.hms.airtouch.network.HttpConnTask;
import com.huawei.hms.airtouch.network.server.response.BaseResponse;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.JSONHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Query tag AirTouch task
 *
 */
public class QueryTagAirTouchTask extends HttpConnTask<QueryTagAirTouchResponse, QueryTagAirTouchRequest> {
    public static final String TAG = "QueryTagAirTouchTask";

    public QueryTagAirTouchTask(Context context, String url, Map<String, String> headers) {
        super(context, url, headers);
    }

    /**
     * prepare request string
     *
     * @param request request
     * @return String
     */
    @Override
    public String prepareRequestStr(QueryTagAirTouchRequest request) {
        return request.createRequestData(mContext).toString();
    }

    /**
     * Builds a response from an HTTP error code
     *
     * @param returnCode returnCode
     * @return QueryTagAirTouchResponse
     */
    @Override
    public QueryTagAirTouchResponse readErrorResponse(int returnCode) {
        LogC.i(TAG, "response code is " + returnCode);
        QueryTagAirTouchResponse response = new QueryTagAirTouchResponse();
        response.setReturnCode(returnCode);
        return response;
    }

    /**
     * Parses a successful response body
     *
     * @param resEntityBody result
     * @return QueryTagAirTouchResponse
     */
    @Override
    public QueryTagAirTouchResponse readSuccessResponse(String resEntityBody) {
        QueryTagAirTouchResponse response = new QueryTagAirTouchResponse();
        if (resEntityBody == null) {
            // A null body yields return code -1 without any parsing.
            response.setReturnCode(-1);
            return response;
        }
        try {
            JSONObject resultJson = new JSONObject(resEntityBody);
            int returnCode = JSONHelper.getIntValue(resultJson, "returnCode");
            response.setReturnCode(returnCode);
            setErrorInfo(resEntityBody, response);
            // On a non-success code only the return code and error info are filled, and
            // spExtendParam is never read.
            if (returnCode != BaseResponse.RESPONSE_CODE_SUCCESS) {
                AirTouchTracker.getInstance().onLogEvent(TAG, resEntityBody);
                return response;
            }
            // This object is required: getJSONObject throws when it is missing, and the catch
            // block turns that into RESPONSE_CODE_OTHER_ERRORS.
            JSONObject spExtendParamJson = resultJson.getJSONObject("spExtendParam");
            SpExtendParam spExtendParam = new SpExtendParam();
            // This nested returnCode is kept as a string on SpExtendParam and is separate from the
            // integer top-level code used for the success check.
            spExtendParam.setReturnCode(JSONHelper.getStringValue(spExtendParamJson, "returnCode"));
            spExtendParam.setReturnMsg(JSONHelper.getStringValue(spExtendParamJson, "returnMsg"));
            spExtendParam.setTagIdLinkParams(JSONHelper.getStringValue(spExtendParamJson, "tagIdLinkParams"));
            response.setSpExtendParam(spExtendParam);
        } catch (JSONException e) {
            LogC.e(TAG, "readSuccessResponse, JSONException");
            // This replaces the parsed code, so a success reply without spExtendParam is reported
            // as an error.
            response.setReturnCode(BaseResponse.RESPONSE_CODE_OTHER_ERRORS);
        }
        return response;
    }
}
