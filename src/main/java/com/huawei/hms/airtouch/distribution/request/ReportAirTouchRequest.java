/*
 * Carries the outcome of an AirTouch action to the server under the "report" command: the AirTouch
 * and tag ids, the request time, a result code and message, and a sign.
 * DistributionServer.reportAirTouch signs every non-empty field except the sign itself, stores the
 * sign, sends the request and turns the reply into a boolean. All values are kept as strings, so
 * the time and the result code are whatever text the caller sets.
 */
package com.huawei.hms.airtouch.distribution.request;

import android.content.Context;

import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * report airtouch request
 */
public class ReportAirTouchRequest {
    public static final String TAG = "ReportAirTouchRequest";

    public static final String HEAD_COMMANDER = "report";

    public String airTouchId;

    public String airTouchTagId;

    /**
     * Kept as text and signed exactly as set, so its format is up to the caller.
     */
    public String requestTime;

    public String sign;

    /**
     * This is a string, not a number. An empty string is left out of the signed content but is
     * still put in the body, since only null values are dropped.
     */
    public String resultCode;

    public String resultMsg;

    /**
     * create request
     *
     * @param context context
     * @return jsonObject
     */
    public JSONObject createRequestData(Context context) {
        JSONObject jsonObject = new JSONObject();
        // The order of these puts does not affect the sign, which DistributionServer computes over
        // keys sorted by name. Null fields are dropped by JSONObject.put.
        try {
            jsonObject.put("baseRequest", JSONHelper.createHeaderObject(context, HEAD_COMMANDER));
            jsonObject.put("airTouchId", getAirTouchId());
            jsonObject.put("airTouchTagId", getAirTouchTagId());
            jsonObject.put("requestTime", getRequestTime());
            jsonObject.put("resultCode", getResultCode());
            jsonObject.put("resultMsg", getResultMsg());
            jsonObject.put("sign", getSign());
        } catch (JSONException e) {
            LogC.i(TAG, "JSONException", false);
        }
        return jsonObject;
    }

    /**
     * getAirTouchId
     *
     * @return AirTouchId
     */
    public String getAirTouchId() {
        return airTouchId;
    }

    /**
     * getAirTouchTagId
     *
     * @return AirTouchTagId
     */
    public String getAirTouchTagId() {
        return airTouchTagId;
    }

    /**
     * getRequestTime
     *
     * @return RequestTime
     */
    public String getRequestTime() {
        return requestTime;
    }

    /**
     * getResultCode
     *
     * @return resultCode
     */
    public String getResultCode() {
        return resultCode;
    }

    /**
     * getResultMsg
     *
     * @return ResultMsg
     */
    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * getSign
     *
     * @return Sign
     */
    public String getSign() {
        return sign;
    }

    /**
     * setAirTouchId
     *
     * @param airTouchIdVal airTouchId
     */
    public void setAirTouchId(String airTouchIdVal) {
        this.airTouchId = airTouchIdVal;
    }

    /**
     * setAirTouchTagId
     *
     * @param airTouchTagIdVal airTouchTagId
     */
    public void setAirTouchTagId(String airTouchTagIdVal) {
        this.airTouchTagId = airTouchTagIdVal;
    }

    /**
     * setRequestTime
     *
     * @param requestTimeVal requestTime
     */
    public void setRequestTime(String requestTimeVal) {
        this.requestTime = requestTimeVal;
    }

    /**
     * setResultCode
     *
     * @param resultCodeVal resultCode
     */
    public void setResultCode(String resultCodeVal) {
        this.resultCode = resultCodeVal;
    }

    /**
     * setResultMsg
     *
     * @param resultMsgVal ResultMsg
     */
    public void setResultMsg(String resultMsgVal) {
        this.resultMsg = resultMsgVal;
    }

    /**
     * setSign
     *
     * @param signVal sign
     */
    public void setSign(String signVal) {
        this.sign = signVal;
    }
}
