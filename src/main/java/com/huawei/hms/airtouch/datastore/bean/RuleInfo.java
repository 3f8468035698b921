/*
 * Holds one rule row as three string fields with plain getters and setters, filled column by
 * column when a rule is read from the database cursor.
 */
package com.huawei.hms.airtouch.datastore.bean;

public class RuleInfo {
    public String id;
    public String trustAirTouchId;
    public String blockAirTouchId;

    public RuleInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrustAirTouchId() {
        return trustAirTouchId;
    }

    public void setTrustAirTouchId(String trustAirTouchId) {
        this.trustAirTouchId = trustAirTouchId;
    }

    public String getBlockAirTouchId() {
        return blockAirTouchId;
    }

    public void setBlockAirTouchId(String blockAirTouchId) {
        this.blockAirTouchId = blockAirTouchId;
    }
}
