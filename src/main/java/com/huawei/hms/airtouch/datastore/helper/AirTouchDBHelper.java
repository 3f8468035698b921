/*
 * Opens and manages the "rulelist.db" SQLite file at schema version 1. On first creation it runs
 * each registered CREATE statement in list order, and on a version increase it hands the database
 * and both version numbers to each update listener in order. Both lists are copied when the helper
 * is built, so statements or listeners registered afterwards do not reach this helper. Other
 * lifecycle callbacks only log and defer to SQLiteOpenHelper.
 */
package com.huawei.hms.airtouch.datastore.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hms.airtouch.tool.log.LogC;

import java.util.ArrayList;
import java.util.List;

public final class AirTouchDBHelper extends SQLiteOpenHelper {
    public final static String TAG = "WalletDBHelper";

    public static final String DATABASENAME = "rulelist.db";

    public static final int CUR_VERSION = 1;

    public List<String> createTableSqlList;

    public List<OnSqliteUpdateListener> sqliteUpdateListeners;

    public AirTouchDBHelper(Context context) {
        // This constructor starts with empty lists, so onCreate creates no tables and onUpgrade
        // calls no listeners.
        super(context, DATABASENAME, null, CUR_VERSION);
        createTableSqlList = new ArrayList<>();
        sqliteUpdateListeners = new ArrayList<>();
    }

    public AirTouchDBHelper(Context context, List<String> createTableSqlList,
        List<OnSqliteUpdateListener> sqliteUpdateListeners) {
        super(context, DATABASENAME, null, CUR_VERSION);
        this.createTableSqlList = new ArrayList<>(createTableSqlList.size());
        this.createTableSqlList.addAll(createTableSqlList);
        this.sqliteUpdateListeners = new ArrayList<>();
        this.sqliteUpdateListeners.addAll(sqliteUpdateListeners);
    }

    @Override
    public synchronized void close() {
        LogC.i(TAG, "close", true);
        super.close();
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        LogC.i(TAG, "onConfigure", true);
        super.onConfigure(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogC.i(TAG, "onCreate start ", true);
        for (String sql : createTableSqlList) {
            db.execSQL(sql);
        }
        LogC.i(TAG, "onCreate end ", true);
    }

    /**
     * The inherited behaviour throws an SQLiteException whose message begins "Can't downgrade
     * database from version", which AirTouchDBManager.getDB recognises in its log output.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogC.i(TAG, "onDowngrade", true);
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        LogC.i(TAG, "onOpen", true);
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogC.i(TAG, "onUpgrade start ", true);
        for (OnSqliteUpdateListener listener : sqliteUpdateListeners) {
            listener.onSqliteUpdateListener(db, oldVersion, newVersion);
        }
        LogC.i(TAG, "onUpgrade end ", true);
    }
}
