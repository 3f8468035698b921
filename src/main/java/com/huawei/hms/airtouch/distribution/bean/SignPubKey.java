/*
 * Mutable holder that pairs a signature public key string with its expiry time string, exposed
 * both as public fields and through getters and setters.
 */
package com.huawei.hms.airtouch.distribution.bean;

/**
 * 签名公钥
 *
 */
public class SignPubKey {
    public String signPubKey;
    public String expireTime;

    public String getExpireTime() {
        return expireTime;
    }

    public String getSignPubKey() {
        return signPubKey;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setSignPubKey(String signPubKey) {
        this.signPubKey = signPubKey;
    }
}
