package com.huawei.hms.airtouch.datastore;

import android.text.TextUtils;

public class AirTouchTableConfig {
    public static final String AIRTOUCH_TABLE_NAME = "airtouch_rulelist";

    /**
     * @param tableName the key which can mark the unique table
     * @return the sql statement for init table
     */
    public static String getCreateTableSql(String tableName) {
        // Only airtouch_rulelist is known; an empty or any other name yields null.
        if (TextUtils.isEmpty(tableName)) {
            return null;
        } else if (tableName.equals(AIRTOUCH_TABLE_NAME)) {
            // All columns are text, and ruleId is the primary key, so each ruleId appears at most
            // once. "if not exists" makes repeated creation harmless.
            return new StringBuilder(512)
                    .append("create table if not exists ")
                    .append(AIRTOUCH_TABLE_NAME).append("(")
                    .append(AirTouchConfigInfo.RULE_ID).append(" text, ")
                    .append(AirTouchConfigInfo.TRUST_AIRTOUCHID).append(" text, ")
                    .append(AirTouchConfigInfo.BLOCK_AIRTOUCHID).append(" text, ")
                    .append("PRIMARY KEY(").append(AirTouchConfigInfo.RULE_ID).append(")").append(")")
                    .toString();
        }

        return null;
    }

    /**
     * @param tableName the key which can mark the unique table
     * @return the sql statement for delete table
     */
    public static String getDeleteTableSql(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return null;
        } else if (tableName.equals(AIRTOUCH_TABLE_NAME)) {
            // Dropping the table deletes every stored rule.
            return "DROP TABLE IF EXISTS " + AIRTOUCH_TABLE_NAME;
        }

        return null;
    }
}
