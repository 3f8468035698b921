/*
 * Keeps one process-wide helper and writable database, created lazily under a shared ReentrantLock
 * with double-checked volatile fields. Callers register CREATE statements and upgrade listeners
 * first, then call initDataBase with the application, and getDB opens the database on first use.
 * closeDataBase closes it and clears the helper and context, so initDataBase must run again before
 * the next getDB. Open failures are logged and leave getDB returning null.
 */
package com.huawei.hms.airtouch.datastore.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.runtimekit.container.kitsdk.KitApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class AirTouchDBManager {
    public static final String TAG = "AirTouchDBManager";

    public static final ReentrantLock lock = new ReentrantLock();

    public static volatile AirTouchDBHelper dbHelper;

    public static volatile SQLiteDatabase db;

    /**
     * Needed by getDB when the helper is missing; its application context must be a KitApplication
     * or the cast fails.
     */
    public static Context tmpContext;

    /**
     * Copied into the helper when it is built, so statements must be registered before
     * initDataBase to take part in table creation.
     */
    public static List<String> createTableSqlList = new CopyOnWriteArrayList<>();

    public static List<OnSqliteUpdateListener> sqliteUpdateListeners = new CopyOnWriteArrayList<>();

    /**
     * Acts only when a database is open; the second null check inside the lock covers a close
     * racing with another close.
     */
    public static void closeDataBase(KitApplication context) {
        if (db != null) {
            lock.lock();
            try {
                if (db != null) {
                    db.close();
                    db = null;
                }
                dbHelper = null;
                tmpContext = null;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Precondition: initDataBase must have set tmpContext before the first call, otherwise
     * tmpContext is null here. SQLiteException and IllegalStateException are only logged, and db
     * stays null so the next call retries the open.
     */
    public static SQLiteDatabase getDB() {
        if (db == null) {
            lock.lock();
            try {
                if (db == null) {
                    if (dbHelper == null) {
                        AirTouchDBManager.initDataBase(
                            ((KitApplication) tmpContext.getApplicationContext()));
                    }
                    db = dbHelper.getWritableDatabase();
                }
            } catch (SQLiteException e) {
                LogC.i(TAG, "getDB SQLiteException:", true);
                String message = e.getMessage();
                if ((message != null) && (message.contains("Can't downgrade database from version"))) {
                    LogC.i(TAG, "Can't downgrade database from version", true);
                }
            } catch (IllegalStateException e) {
                LogC.i(TAG, "getDB IllegalStateException:", true);
                String message = e.getMessage();
                if (message != null) {
                    if (message.contains("getDatabase called recursively")) {
                        LogC.i(TAG, "getDatabase called recursively", true);
                    } else if (message.contains("Unable to delete obsolete database")) {
                        LogC.i(TAG, "Unable to delete obsolete database", true);
                    }
                }
            } finally {
                lock.unlock();
            }
        }
        return db;
    }

    /**
     * Only the first call creates the helper, but each call that finds no helper overwrites
     * tmpContext.
     */
    public static void initDataBase(KitApplication context) {
        if (dbHelper == null) {
            lock.lock();
            try {
                tmpContext = context;
                if (dbHelper == null) {
                    dbHelper = new AirTouchDBHelper(tmpContext, createTableSqlList, sqliteUpdateListeners);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public static void registerCreateTableSql(String sql) {
        createTableSqlList.add(sql);
    }

    /**
     * Duplicates are detected by identity, so the same listener instance is added once, while an
     * equal but distinct instance is added again.
     */
    public static void setOnSqliteUpdateListener(OnSqliteUpdateListener onSqliteUpdateListener) {
        for (OnSqliteUpdateListener sqliteUpdateListener : sqliteUpdateListeners) {
            if (onSqliteUpdateListener == sqliteUpdateListener) {
                return;
            }
        }
        sqliteUpdateListeners.add(onSqliteUpdateListener);
    }
}
