/*
 * Holds the string fields read from one scanned tag (link, version, parameter, id, signature, tag
 * id, public key, MIME parameter) as public fields with plain getters and setters, plus one static
 * Tag shared across all instances. The presenter reads the id, link, version, parameter and
 * signature to build its query and verification requests.
 */
package com.huawei.hms.airtouch.parselabels.bean;

import android.nfc.Tag;

import com.huawei.hms.airtouch.tool.log.LogC;

public class AirTouchFormat {
    /**
     * Static, so a single Tag is shared process-wide: the last setTag call wins, and getTag
     * returns null until something sets it.
     */
    public static Tag tag;

    /**
     * The presenter uses this as the deep link it overwrites and as the link sent for signature
     * checking.
     */
    public String airTouchLink;

    public String airTouchVersion;

    public String airTouchParam;

    public String airTouchId;

    /**
     * Stored as given; this class does no checking of it.
     */
    public String airTouchSignature;

    public String airTouchTagId;

    public String airTouchPubKey;

    public String airTouchMimeParam;

    public static Tag getTag() {
        LogC.i("AirTouchFormat", "getTag", false);
        return tag;
    }

    public static void setTag(Tag tagValue) {
        LogC.i("AirTouchFormat", "setTag", false);
        tag = tagValue;
    }

    public String getAirTouchId() {
        return airTouchId;
    }

    public String getAirTouchLink() {
        return airTouchLink;
    }

    public String getAirTouchMimeParam() {
        return airTouchMimeParam;
    }

    public String getAirTouchParam() {
        return airTouchParam;
    }

    public String getAirTouchPubKey() {
        return airTouchPubKey;
    }

    public String getAirTouchSignature() {
        return airTouchSignature;
    }

    public String getAirTouchTagId() {
        return airTouchTagId;
    }

    public String getAirTouchVersion() {
        return airTouchVersion;
    }

    public void setAirTouchId(String airTouchIdValue) {
        this.airTouchId = airTouchIdValue;
    }

    public void setAirTouchLink(String airTouchLinkValue) {
        this.airTouchLink = airTouchLinkValue;
    }

    public void setAirTouchMimeParam(String airTouchMimeParamValue) {
        this.airTouchMimeParam = airTouchMimeParamValue;
    }

    public void setAirTouchParam(String airTouchParamValue) {
        this.airTouchParam = airTouchParamValue;
    }

    public void setAirTouchPubKey(String airTouchPubKeyValue) {
        this.airTouchPubKey = airTouchPubKeyValue;
    }

    public void setAirTouchSignature(String airTouchSignatureValue) {
        this.airTouchSignature = airTouchSignatureValue;
    }

    public void setAirTouchTagId(String airTouchTagIdValue) {
        this.airTouchTagId = airTouchTagIdValue;
    }

    public void setAirTouchVersion(String airTouchVersionValue) {
        this.airTouchVersion = airTouchVersionValue;
    }
}
