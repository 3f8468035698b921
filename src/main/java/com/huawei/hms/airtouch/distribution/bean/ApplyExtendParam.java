package com.huawei.hms.airtouch.distribution.bean;

/**
 * 卡片展示与分发参数
 *
 */
public class ApplyExtendParam {
    /**
     * One key/value pair of a label's applyExtendParams, such as "title" or "backgroundPic".
     */
    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
