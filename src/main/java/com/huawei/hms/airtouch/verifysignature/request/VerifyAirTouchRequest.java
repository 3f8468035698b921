/*
 * Holds the fields of a verify request and turns them into the JSON body sent to the server. A
 * caller fills the fields through the setters, and VerifyAirTouchServer then computes sign from
 * them and sets it before the body is built. So createRequestData has to run after setSign for the
 * signature to be sent. The body also carries a baseRequest header built with the command name
 * verify.
 */
package com.huawei.hms.airtouch.verifysignature.request;

import android.content.Context;

import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鉴权请求数据
 *
 */
public class VerifyAirTouchRequest {

    public static final String TAG = "VerifyAirTouchRequest";

    /**
     * Passed to JSONHelper.createHeaderObject as the command of the baseRequest header.
     */
    public static final String HEAD_COMMANDER = "verify";

    public String airTouchId; // 酷链标识信息

    public String airTouchLinkParam; // 链接参数

    /**
     * Sent and signed under the key signValue, not under its field name.
     */
    public String airTouchSignature; // 酷链签名

    public String airTouchLink; // 酷链包名信息

    public String airTouchVer; // 生成 AirTouch的SDK版本

    public String sign; // 数据完整性校验

    /**
     * Part of the data VerifyAirTouchServer signs, but createRequestData never writes it into the
     * JSON body.
     */
    public String signPubKey; // 签名公钥

    /**
     * 构造上传请求的消息Json对象
     */
    public JSONObject createRequestData(Context ctx) {
        JSONObject result = new JSONObject(); // 创建json对象
        // A JSONException from any put is logged and the partly filled object is still returned,
        // so the keys after the failing put are missing and the call does not fail.
        try {
            result.put("baseRequest", JSONHelper.createHeaderObject(ctx, HEAD_COMMANDER)); // baseRequest
            // Values go in exactly as the getters return them; org.json removes a key whose value
            // is null, so unset fields are simply absent from the body.
            result.put("airTouchId", getAirTouchId());
            result.put("airTouchLink", getAirTouchLink());
            result.put("airTouchVer", getAirTouchVer());
            result.put("signValue", getAirTouchSignature());
            result.put("airTouchLinkParam", getAirTouchLinkParam());
            // Must already hold the value from VerifyAirTouchServer's getSign, which covers these
            // same fields plus signPubKey.
            result.put("sign", getSign());
        } catch (JSONException e) {
            LogC.i(TAG, "JSONException", false);
        }
        return result;

    }

    /**
     * get airTouchId
     *
     */
    public String getAirTouchId() {
        return airTouchId;
    }

    /**
     * set airTouchId
     *
     * @param airTouchId
     *            airTouchId
     */
    public void setAirTouchId(String airTouchId) {
        this.airTouchId = airTouchId;
    }

    /**
     * get airTouchLink
     *
     */
    public String getAirTouchLink() {
        return airTouchLink;
    }

    /**
     * set airTouchLink
     *
     * @param airTouchLink
     *            airTouchLink
     */
    public void setAirTouchLink(String airTouchLink) {
        this.airTouchLink = airTouchLink;
    }

    /**
     * get airTouchVer
     *
     */
    public String getAirTouchVer() {
        return airTouchVer;
    }

    /**
     * set airTouchVer
     *
     * @param airTouchVer
     *            airTouchVer
     */
    public void setAirTouchVer(String airTouchVer) {
        this.airTouchVer = airTouchVer;
    }

    /**
     * get sign
     *
     */
    public String getSign() {
        return sign;
    }

    /**
     * set sign
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * get signPubKey
     *
     */
    public String getSignPubKey() {
        return signPubKey;
    }

    /**
     * set signPubKey
     *
     */
    public void setSignPubKey(String signPubKey) {
        this.signPubKey = signPubKey;
    }

    /**
     * get airTouchLinkParam
     *
     */
    public String getAirTouchLinkParam() {
        return airTouchLinkParam;
    }

    /**
     * set airTouchLinkParam
     *
     */
    public void setAirTouchLinkParam(String airTouchLinkParam) {
        this.airTouchLinkParam = airTouchLinkParam;
    }

    /**
     * get airTouchSignature
     *
     */
    public String getAirTouchSignature() {
        return airTouchSignature;
    }

    /**
     * set airTouchSignature
     *
     */
    public void setAirTouchSignature(String airTouchSignature) {
        this.airTouchSignature = airTouchSignature;
    }
}
