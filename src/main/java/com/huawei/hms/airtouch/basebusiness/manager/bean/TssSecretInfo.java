/*
 * Carries three credential strings and is the type that TssResultCallBack passes to success. The
 * fields are public and also reachable through plain getters and setters with no checks, so null
 * or empty values pass through unchanged.
 */
package com.huawei.hms.airtouch.basebusiness.manager.bean;

/**
 * TSS返回并存储的临时安全凭据
 *
 */
public class TssSecretInfo {

    /**
     * 真正的加密密钥
     */
    public String rawDataKey;

    /**
     * 接入凭证ID
     */
    public String accessKey;

    /**
     * 真正的私钥
     */
    public String rawSecretKey;

    public String getRawDataKey() {
        return rawDataKey;
    }

    public void setRawDataKey(String rawDataKey) {
        this.rawDataKey = rawDataKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getRawSecretKey() {
        return rawSecretKey;
    }

    public void setRawSecretKey(String rawSecretKey) {
        this.rawSecretKey = rawSecretKey;
    }
}
