/*
 * Holds four credential strings as public fields with plain getters and setters. Nothing here
 * validates, copies or clears them, so null or empty values pass through unchanged. Any holder of
 * the object can read or overwrite them directly as well as through the accessors.
 */
package com.huawei.hms.airtouch.basebusiness.manager.bean;

/**
 * TSS返回并存储的安全凭据
 *
 */
public class CredentialInfo {

    /**
     * 密钥加密密钥
     */
    public String kek;

    /**
     * 数据加密密钥
     */
    public String dataKey;

    /**
     * 接入凭证ID
     */
    public String accessKey;

    /**
     * 私钥
     */
    public String secretKey;

    public String getKek() {
        return kek;
    }

    public void setKek(String kek) {
        this.kek = kek;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
