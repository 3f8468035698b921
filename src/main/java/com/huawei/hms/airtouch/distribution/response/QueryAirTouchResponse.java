/*
 * Holds the server's answer to a registration query: the AirTouch id, link, link parameter, name
 * and version, plus lists of extend parameters and signing public keys, on top of the return code
 * from BaseResponse. DistributionServer passes the whole object to QueryResponseCallBack only when
 * the return code is the success code. For a null reply or any other code, the caller gets the
 * failure callback instead. The getters return the stored references as they are, so the lists may
 * be null and are shared with the caller.
 */
package com.huawei.hms.airtouch.distribution.response;

import com.huawei.hms.airtouch.distribution.bean.ApplyExtendParam;
import com.huawei.hms.airtouch.distribution.bean.SignPubKey;
import com.huawei.hms.airtouch.network.server.response.BaseResponse;

import java.util.List;

/**
 * query airtouch response
 */
public class QueryAirTouchResponse extends BaseResponse {
    public static final String TAG = "QueryAirTouchResponse";

    public String airTouchId;

    public String airTouchLink;

    /**
     * Kept apart from airTouchLink. This class holds both strings unchanged and combines neither.
     */
    public String airTouchLinkParam;

    public String airTouchName;

    public String airTouchVer;

    /**
     * A shared list reference. The getter and setter neither copy it nor check it for null, so
     * changes made through it are seen by every holder.
     */
    public List<ApplyExtendParam> applyExtendParams;

    /**
     * Handled like applyExtendParams: the list is stored and returned as given, with no copy and
     * no null check.
     */
    public List<SignPubKey> signPubKeys;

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
     * getAirTouchLinkParam
     *
     * @return AirTouchLinkParam
     */
    public String getAirTouchLinkParam() {
        return airTouchLinkParam;
    }

    /**
     * getAirTouchName
     *
     * @return AirTouchName
     */
    public String getAirTouchName() {
        return airTouchName;
    }

    /**
     * getAirTouchVer
     *
     * @return AirTouchVer
     */
    public String getAirTouchVer() {
        return airTouchVer;
    }

    /**
     * getApplyExtendParams
     *
     * @return applyExtendParams
     */
    public List<ApplyExtendParam> getApplyExtendParams() {
        return applyExtendParams;
    }

    /**
     * getSignPubKeys
     *
     * @return signPubKeys
     */
    public List<SignPubKey> getSignPubKeys() {
        return signPubKeys;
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
     * @param airTouchLinkVal AirTouchLink
     */
    public void setAirTouchLink(String airTouchLinkVal) {
        this.airTouchLink = airTouchLinkVal;
    }

    /**
     * setAirTouchLinkParam
     *
     * @param airTouchLinkParamVal AirTouchLinkParam
     */
    public void setAirTouchLinkParam(String airTouchLinkParamVal) {
        this.airTouchLinkParam = airTouchLinkParamVal;
    }

    /**
     * setAirTouchName
     *
     * @param airTouchNameVal AirTouchName
     */
    public void setAirTouchName(String airTouchNameVal) {
        this.airTouchName = airTouchNameVal;
    }

    /**
     * setAirTouchVer
     *
     * @param airTouchVerVal AirTouchVer
     */
    public void setAirTouchVer(String airTouchVerVal) {
        this.airTouchVer = airTouchVerVal;
    }

    /**
     * setApplyExtendParams
     *
     * @param applyExtendParamsVal applyExtendParams
     */
    public void setApplyExtendParams(List<ApplyExtendParam> applyExtendParamsVal) {
        this.applyExtendParams = applyExtendParamsVal;
    }

    /**
     * setSignPubKeys
     *
     * @param signPubKeysVal signPubKeys
     */
    public void setSignPubKeys(List<SignPubKey> signPubKeysVal) {
        this.signPubKeys = signPubKeysVal;
    }
}
