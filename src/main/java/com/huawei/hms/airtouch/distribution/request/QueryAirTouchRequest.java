/*
 * Holds the fields of a query that asks the server whether an AirTouch id and link are registered,
 * and turns them into the JSON body for the "query" command. DistributionServer signs the id and
 * link and stores the result with setSign before it hands the request to its task, so the sign
 * should be set before the body is built.
 */
package com.huawei.hms.airtouch.distribution.request;

import android.content.Context;

import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * query airtouch request
 */
public class QueryAirTouchRequest {
    public static final String TAG = "QueryAirTouchRequest";

    public static final String HEAD_COMMANDER = "query";

    public String airTouchId;

    public String airTouchLink;

    public String sign;

    /**
     * create request
     *
     * @param context context
     * @return jsonObject
     */
    public JSONObject createRequestData(Context context) {
        // Android's JSONObject.put removes the key when the value is null, so unset fields are
        // left out of the body rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("baseRequest", JSONHelper.createHeaderObject(context, HEAD_COMMANDER));
            jsonObject.put("airTouchId", getAirTouchId());
            jsonObject.put("airTouchLink", getAirTouchLink());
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
     * getAirTouchLink
     *
     * @return AirTouchLink
     */
    public String getAirTouchLink() {
        return airTouchLink;
    }

    /**
     * getSign
     *
     * @return sign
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
     * setAirTouchLink
     *
     * @param airTouchLinkVal airTouchLink
     */
    public void setAirTouchLink(String airTouchLinkVal) {
        this.airTouchLink = airTouchLinkVal;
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
