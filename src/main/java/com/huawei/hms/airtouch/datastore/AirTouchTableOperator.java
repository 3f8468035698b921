/*
 * Supplies BaseTableOperator with the rule-list table name and the conversions between a RuleInfo
 * and a row, and adds two query helpers over getAllItems.
 */
package com.huawei.hms.airtouch.datastore;

import android.content.ContentValues;
import android.database.Cursor;

import com.huawei.hms.airtouch.datastore.bean.RuleInfo;

import java.util.List;

public class AirTouchTableOperator extends BaseTableOperator<RuleInfo> {

    @Override
    public void setTableName() {
        tableName = "airtouch_rulelist";
    }

    @Override
    public ContentValues getContentValuesByObj(RuleInfo ruleInfo) {
        ContentValues cv = new ContentValues();
        // RULE_ID is the table's primary key, so rows are identified by the rule id.
        cv.put(AirTouchConfigInfo.RULE_ID, ruleInfo.getId());
        cv.put(AirTouchConfigInfo.TRUST_AIRTOUCHID, ruleInfo.getTrustAirTouchId());
        cv.put(AirTouchConfigInfo.BLOCK_AIRTOUCHID, ruleInfo.getBlockAirTouchId());
        return cv;
    }

    /**
     * Returns null for any input.
     */
    @Override
    public String getDetailUpdateKeyBySql(RuleInfo ruleInfo, String[] attrs, String[] values) {
        return null;
    }

    @Override
    public RuleInfo getItem(Cursor cursor) {
        return RuleListInfoObject.getRuleInfoItem(cursor);
    }

    public List<RuleInfo> queryMainTableFullCondition(String[] whereColumn, String[] whereValue, String order, boolean asc) {
        return getAllItems(whereColumn, whereValue, order, asc);
    }

    /**
     * Matches one column against one value, with no ordering.
     */
    public List<RuleInfo> queryMainTableSimple(String attr, String value) {
        return getAllItems(new String[]{attr}, new String[]{value}, null, false);
    }
}
