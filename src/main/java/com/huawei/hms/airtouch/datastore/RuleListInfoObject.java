/*
 * Maps the current row of a cursor into a RuleInfo by reading the ruleId, trustAirTouchId and
 * blockAirTouchId columns by name. The cursor must already be positioned on a row, and it is
 * neither moved nor closed here.
 */
package com.huawei.hms.airtouch.datastore;

import android.database.Cursor;

import com.huawei.hms.airtouch.datastore.bean.RuleInfo;

public class RuleListInfoObject {
    public static final String TAG = "RuleListInfoObject";

    public static RuleInfo getRuleInfoItem(Cursor cursor) {
        RuleInfo ruleInfo = new RuleInfo();
        String id = cursor.getString(cursor.getColumnIndex("ruleId"));
        String trustAirTouchId = cursor.getString(
            cursor.getColumnIndex("trustAirTouchId"));
        String blockAirTouchId = cursor.getString(
            cursor.getColumnIndex("blockAirTouchId"));
        ruleInfo.setId(id);
        ruleInfo.setTrustAirTouchId(trustAirTouchId);
        ruleInfo.setBlockAirTouchId(blockAirTouchId);
        return ruleInfo;
    }
}
