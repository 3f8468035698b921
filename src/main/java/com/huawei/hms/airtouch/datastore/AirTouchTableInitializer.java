/*
 * Registers the rule-list table's create statement with AirTouchDBManager and sets this object as
 * its upgrade listener. On an upgrade callback the table is dropped and created again, so stored
 * rules are discarded whatever the old and new versions are.
 */
package com.huawei.hms.airtouch.datastore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hms.airtouch.datastore.helper.AirTouchDBManager;
import com.huawei.hms.airtouch.datastore.helper.OnSqliteUpdateListener;
import com.huawei.hms.airtouch.tool.log.LogC;

import java.util.Properties;

public class AirTouchTableInitializer implements OnSqliteUpdateListener {
    public static final String TAG = "AirTouchTableInitializer";

    public void initDatabase(Context context) {
        LogC.i(TAG, "AirTouchTableInitializer initDatabase ", false);
        // This literal matches AIRTOUCH_TABLE_NAME; any other name would give a null statement.
        AirTouchDBManager.registerCreateTableSql(AirTouchTableConfig.getCreateTableSql("airtouch_rulelist"));
        AirTouchDBManager.setOnSqliteUpdateListener(this);
    }

    @Override
    public void onSqliteUpdateListener(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogC.i(TAG, "PassTableInitializer onSqliteUpdateListener ", false);
        updateRuleListTable(db, oldVersion, newVersion);
    }

    /**
     * update rule list table sql
     *
     * @param db         SQLiteDatabase
     * @param oldVersion oldVersion
     * @param newVersion newVersion
     */
    private void updateRuleListTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A null database skips the rebuild entirely.
        if (db == null) {
            return;
        }
        // The drop has to come first: the create statement uses "if not exists", so on its own it
        // would keep the old table. The version numbers are not used.
        db.execSQL(AirTouchTableConfig.getDeleteTableSql("airtouch_rulelist"));
        db.execSQL(AirTouchTableConfig.getCreateTableSql("airtouch_rulelist"));
    }

    public void setProperties(Properties properties) {
        LogC.i(TAG, "PassTableInitializer setProperties ", false);

    }

    public void initProvider() {
        LogC.i(TAG, "AirTouchTableInitializer initProvider ", false);
    }
}
