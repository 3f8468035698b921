/*
 * Column names of the rule-list table, shared by its create statement and the operator that writes
 * rows.
 */
package com.huawei.hms.airtouch.datastore;

public class AirTouchConfigInfo {
    /**
     * ruleId
     */
    public static final String RULE_ID = "ruleId";

    /**
     * trustAirTouchId
     */
    public static final String TRUST_AIRTOUCHID = "trustAirTouchId";

    /**
     * blockAirTouchId
     */
    public static final String BLOCK_AIRTOUCHID = "blockAirTouchId";

}
