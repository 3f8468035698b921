/*
 * Holds the tag id, AirTouch id and sign for the "tag/query" command and builds its JSON body,
 * with the shared header under "baseRequest". DistributionServer signs the tag id and AirTouch id
 * and stores the result with setSign. It may re-sign this same object when the whole query runs
 * again with a fresh secret.
 */
package com.huawei.hms.airtouch.distribution.request;

import android.content.Context;

import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * query tag airtouch request
 */
public class QueryTagAirTouchRequest {
    public static final String TAG = "QueryTagAirTouchRequest";

    public static final String HEAD_COMMANDER = "tag/query";

    public String airTouchId;

    public String sign;

    public String tagId;

    /**
     * create request
     *
     * @param context context
     * @return jsonObject
     */
    public JSONObject createRequestData(Context context) {
        // Keys whose getter returns null are omitted, because Android's JSONObject.put removes the
        // mapping for a null value.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("baseRequest", JSONHelper.createHeaderObject(context, HEAD_COMMANDER));
            jsonObject.put("tagId", getTagId());
            jsonObject.put("airTouchId", getAirTouchId());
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
     * getSign
     *
     * @return sign
     */
    public String getSign() {
        return sign;
    }

    /**
     * getTagId
     *
     * @return tagId
     */
    public String getTagId() {
        return tagId;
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
     * setSign
     *
     * @param signVal sign
     */
    public void setSign(String signVal) {
        this.sign = signVal;
    }

    /**
     * setTagId
     *
     * @param tagIdVal tagId
     */
    public void setTagId(String tagIdVal) {
        this.tagId = tagIdVal;
    }
}
