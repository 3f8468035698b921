/*
 * Callback run with the open database when its schema version increases.
 */
package com.huawei.hms.airtouch.datastore.helper;

import android.database.sqlite.SQLiteDatabase;

public interface OnSqliteUpdateListener {
    void onSqliteUpdateListener(SQLiteDatabase db, int oldVersion, int newVersion);
}
