/*
 * Holds one entry of the trust or block list; QueryTrustAndBlockTask fills every field as a string
 * from the same-named key of a reply element, and nothing here checks or converts the values.
 */
package com.huawei.hms.airtouch.checkwhitelist.server.bean;

/**
 * 模块功能：黑白名单的实体类
 *
 */
public class RuleBean {
    public String ruleId;

    public String createTime;

    public String updateTime;

    public String airTouchId;

    public String ruleType;

    public String getAirTouchId() {
        return airTouchId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getRuleType() {
        return ruleType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAirTouchId(String airTouchId) {
        this.airTouchId = airTouchId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
