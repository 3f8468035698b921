/*
 * Sends the AirTouch query to the server and turns its JSON reply into a QueryAirTouchResponse. It
 * overrides three HttpConnTask hooks: prepareRequestStr serialises the request's data built with
 * the task's context, readErrorResponse wraps a bare HTTP error code, and readSuccessResponse
 * parses the body. A parsed non-success code stops parsing early and sends the raw body to
 * AirTouchTracker. On success the scalar fields and two optional lists are copied onto the
 * response.
 */
package com.huawei.hms.airtouch.distribution.server.task;

import android.content.Context;

import com.huawei.hms.airtouch.basebusiness.report.AirTouchTracker;
import com.huawei.hms.airtouch.distribution.bean.ApplyExtendParam;
import com.huawei.hms.airtouch.distribution.bean.SignPubKey;
import com.huawei.hms.airtouch.distribution.request.QueryAirTouchRequest;
import com.huawei.hms.airtouch.distribution.response.QueryAirTouchResponse;
import com.huawei.hms.airtouch.network.HttpConnTask;
import com.huawei.hms.airtouch.network.server.response.BaseResponse;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.JSONHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Query AirTouch task
 *
 */
public class QueryAirTouchTask extends HttpConnTask<QueryAirTouchResponse, QueryAirTouchRequest> {
    public static final String TAG = "QueryAirTouchTask";

    public QueryAirTouchTask(Context context, String server, Map<String, String>headers) {
        super(context, server, headers);
    }

    /**
     * Builds the request body string
     *
     * @param request request
     * @return String
     */
    @Override
    public String prepareRequestStr(QueryAirTouchRequest request) {
        // The request builds its own JSON from the task's inherited context; this method only
        // converts that JSON to text.
        return request.createRequestData(mContext).toString();
    }

    /**
     * Builds a response from an HTTP error code
     *
     * @param returnCode returnCode
     * @return QueryAirTouchResponse
     */
    @Override
    public QueryAirTouchResponse readErrorResponse(int returnCode) {
        LogC.i(TAG, "response code is " + returnCode);
        QueryAirTouchResponse response = new QueryAirTouchResponse();
        // The HTTP code goes into the same return-code field as server codes, so callers read both
        // kinds of failure the same way, with no other fields set.
        response.setReturnCode(returnCode);
        return response;
    }

    /**
     * Parses a successful response body
     *
     * @param resEntityBody result
     * @return QueryAirTouchResponse
     */
    @Override
    public QueryAirTouchResponse readSuccessResponse(String resEntityBody) {
        QueryAirTouchResponse response = new QueryAirTouchResponse();
        if (resEntityBody == null) {
            // A missing body is marked with -1, which keeps it apart from the parse-failure code
            // set in the catch block.
            response.setReturnCode(-1);
            return response;
        }
        try {
            JSONObject resultJson = new JSONObject(resEntityBody);
            int returnCode = JSONHelper.getIntValue(resultJson, "returnCode");
            response.setReturnCode(returnCode);
            // Error info is taken from the raw body after the code is stored and before the
            // success check, so failed replies still carry it.
            setErrorInfo(resEntityBody, response);
            // Any code other than success returns with only the code and error info set, and the
            // whole body is logged to the tracker under this class's TAG.
            if (returnCode != BaseResponse.RESPONSE_CODE_SUCCESS) {
                AirTouchTracker.getInstance().onLogEvent(TAG, resEntityBody);
                return response;
            }
            response.setAirTouchId(JSONHelper.getStringValue(resultJson, "airTouchId"));
            response.setAirTouchName(JSONHelper.getStringValue(resultJson, "airTouchName"));
            response.setAirTouchVer(JSONHelper.getStringValue(resultJson, "airTouchVer"));
            response.setAirTouchLink(JSONHelper.getStringValue(resultJson, "airTouchLink"));
            response.setAirTouchLinkParam(JSONHelper.getStringValue(resultJson, "airTouchLinkParam"));

            // Both lists are optional: when the key is absent the setter is never called. For an
            // applyExtendParams array holding two objects, the loop builds two key/value entries
            // in array order.
            if (resultJson.has("applyExtendParams")) {
                JSONArray applyExtendParamArray = resultJson.getJSONArray("applyExtendParams");
                List<ApplyExtendParam> applyExtendParams = new ArrayList<>();
                for (int i = 0; i < applyExtendParamArray.length(); i++) {
                    ApplyExtendParam applyExtendParam = new ApplyExtendParam();
                    JSONObject applyExtendParamJson = applyExtendParamArray.getJSONObject(i);
                    applyExtendParam.setKey(JSONHelper.getStringValue(applyExtendParamJson, "key"));
                    applyExtendParam.setValue(JSONHelper.getStringValue(applyExtendParamJson, "value"));
                    applyExtendParams.add(applyExtendParam);
                }
                response.setApplyExtendParams(applyExtendParams);
            }

            if (resultJson.has("signPubKeys")) {
                JSONArray signPubKeyArray = resultJson.getJSONArray("signPubKeys");
                List<SignPubKey> signPubKeys = new ArrayList<>();
                for (int i = 0; i < signPubKeyArray.length(); i++) {
                    SignPubKey signPubKey = new SignPubKey();
                    // An element that is not a JSON object makes getJSONObject throw, which ends
                    // parsing in the catch block.
                    JSONObject signPubKeyJson = signPubKeyArray.getJSONObject(i);
                    signPubKey.setSignPubKey(JSONHelper.getStringValue(signPubKeyJson, "signPubKey"));
                    signPubKey.setExpireTime(JSONHelper.getStringValue(signPubKeyJson, "expireTime"));
                    signPubKeys.add(signPubKey);
                }
                response.setSignPubKeys(signPubKeys);
            }
        } catch (JSONException e) {
            LogC.e(TAG, "readSuccessResponse, JSONException");
            // This overwrites any code already parsed, so a success reply with a malformed list is
            // reported as an error, while fields set before the failure stay on the response.
            response.setReturnCode(BaseResponse.RESPONSE_CODE_OTHER_ERRORS);
        }
        return response;
    }
}
